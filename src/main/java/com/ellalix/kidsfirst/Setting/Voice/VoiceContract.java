/*
 * Declares the single callback the voice presenter uses to ask its view to apply fonts.
 */
package com.ellalix.kidsfirst.Setting.Voice;

class VoiceContract {

    public interface View {
        void setFontToView();
    }
}
