package com.mivorio.dev86290.app279257;

/**
 * Class that can only be built inside its package, through the constructor taking a byte.
 */
public final class PrivateConstructorToken {
    private PrivateConstructorToken() {
        super();
    }

    PrivateConstructorToken(byte ignored) {
        this();
    }
}
