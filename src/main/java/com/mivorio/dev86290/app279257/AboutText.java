package com.mivorio.dev86290.app279257;

final class AboutText {

    /**
     * Static access only; never instantiated.
     */
    private AboutText() {
    }

    /** This build carries no custom About text. */
    static String getCustomText() {
        // This build always returns an empty string.
        return "";
    }
}
