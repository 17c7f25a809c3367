package com.garrobex.mobile.sdk.renderer;

/**
 * A text (closed caption) track of the video.
 */
public final class TextTrack {
}
