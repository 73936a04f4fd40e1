package com.mivorio.dev86290.app279257;

/** Stand-in for an ad network SDK that cannot be had here (see {@link StubAdNetwork}). */
final class OfferWallNetwork extends StubAdNetwork {
}
