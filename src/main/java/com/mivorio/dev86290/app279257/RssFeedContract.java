/*
 * Final class that declares no members.
 */
package com.mivorio.dev86290.app279257;

public final class RssFeedContract {
}
