/*
 * Resolves bare file names against one album folder, fixed at construction from the album_name
 * string and Global.mAlbumStorageDirFactory. It creates no folders, so callers make the parent
 * first.
 */
package com.FentaVex;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Files in the album folder.
 */
public class AndroidFileIO implements FileIO {
	private final File albumDir;

	public AndroidFileIO(Context context) {
		albumDir = Global.mAlbumStorageDirFactory.getAlbumStorageDir(context.getString(R.string.album_name));
	}

	@Override
	public OutputStream writeFile(String name) throws IOException {
		// Overwrites any file of that name, and throws FileNotFoundException when the album folder
		// is missing.
		return new FileOutputStream(returnFile(name));
	}

	@Override
	public File returnFile(String name) {
		return new File(albumDir, name);
	}
}
