/*
 * Keeps the passcode view given at construction and does nothing else with it.
 */
package com.ellalix.kidsfirst.Setting.Passcode;

class PassCodePresenter {

    private PassCodeContract.View view;

    public PassCodePresenter(PassCodeContract.View view) {
        this.view = view;
    }
}
