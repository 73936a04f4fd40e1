package com.mivorio.dev86290.app279257;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * An image of an ImageViewTouchBase and the transform it was shown with.
 */
final class ImageState {

	final Bitmap image;
	private final Matrix matrix;

	ImageState(Bitmap image, Matrix matrix) {
		this.image = image;
		// Copying on the way in and out keeps later changes to the view's matrix from altering the
		// saved transform.
		this.matrix = new Matrix(matrix);
	}

	Matrix transform() {
		return new Matrix(matrix);
	}
}
