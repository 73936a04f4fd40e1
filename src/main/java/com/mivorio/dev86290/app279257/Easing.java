package com.mivorio.dev86290.app279257;

/**
 * Cubic ease-out: fast at first, slowing to the target.
 */
final class Easing {

	private Easing() {
	}

	/**
	 * The part of target reached after time of duration.
	 */
	static float interpolate(float time, float target, float duration) {
		// Ease-out, e.g. halfway through: t = -0.5, giving 0.875 of target; at time 0 it gives 0,
		// at duration the whole target.
		float t = time / duration - 1.0F;
		return target * (t * t * t + 1.0F);
	}
}
