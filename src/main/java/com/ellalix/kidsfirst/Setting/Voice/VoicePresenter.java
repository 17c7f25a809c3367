/*
 * Holds the voice view and forwards setFont to its setFontToView callback, adding no logic of its
 * own.
 */
package com.ellalix.kidsfirst.Setting.Voice;

class VoicePresenter {

    private VoiceContract.View view;

    public VoicePresenter(VoiceContract.View view) {
        this.view = view;
    }

    public void setFont() {
        this.view.setFontToView();
    }

}
