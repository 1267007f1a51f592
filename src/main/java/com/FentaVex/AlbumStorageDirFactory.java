package com.FentaVex;

import android.os.Environment;

import java.io.File;

public class AlbumStorageDirFactory {

	/**
	 * The album folder of that name under the public Pictures folder.
	 */
	public File getAlbumStorageDir(String albumName) {
		// The folder is not created here; callers must call mkdirs before writing into it.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
	}
}
