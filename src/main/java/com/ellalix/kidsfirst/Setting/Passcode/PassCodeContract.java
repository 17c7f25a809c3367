/*
 * Declares an empty view interface that the passcode presenter keeps a reference to.
 */
package com.ellalix.kidsfirst.Setting.Passcode;

class PassCodeContract {

    public interface View {}
}
