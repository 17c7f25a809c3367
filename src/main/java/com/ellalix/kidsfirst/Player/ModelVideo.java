/*
 * Holds one video's thumbnail value in a public field.
 */
package com.ellalix.kidsfirst.Player;

class ModelVideo {
    public String thumbnail;

}
