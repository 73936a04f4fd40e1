package com.mivorio.dev86290.app279257;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * The feed download as the parser reads it. Nothing in the app follows the progress, so it only
 * passes the bytes on.
 */
final class ProgressInputStream extends FilterInputStream {

	ProgressInputStream(InputStream in) {
		// Reads go straight through to the wrapped stream.
		super(in);
	}
}
