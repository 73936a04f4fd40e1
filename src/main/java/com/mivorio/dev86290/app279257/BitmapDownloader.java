package com.mivorio.dev86290.app279257;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches and decodes one image for ImageLoader.
 */
final class BitmapDownloader {

	private BitmapDownloader() {
	}

	/**
	 * @return the image, or null when it cannot be fetched or decoded
	 */
	static Bitmap download(String url) {
		// A malformed URL, an I/O error or a failed close all end in the catch and give null.
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				// Runs even when decoding throws, so the connection's stream is always closed.
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
