package com.garrobex.mobile.sdk.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a type that is public for the SDK's own use, not as an interface for apps.
 */
@Target(ElementType.TYPE)
public @interface PrivateApi {
}
