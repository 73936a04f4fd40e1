package com.mivorio.dev86290.app279257;

final class TokenHolder {
    /**
     * The single shared token, created when this class is first loaded.
     */
    public static final PrivateConstructorToken token = new PrivateConstructorToken((byte) 0);
}
