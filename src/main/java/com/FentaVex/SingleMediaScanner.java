package com.FentaVex;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Hands one file to the media scanner, so that it shows in the gallery.
 */
public class SingleMediaScanner {

	/**
	 * The constructor starts the scan and returns at once. No callback is passed, so the scan's
	 * completion is not reported.
	 */
	public SingleMediaScanner(Context context, File file, String mimeType) {
		MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, new String[] { mimeType },
				null);
	}
}
