package com.FentaVex;

import android.graphics.Bitmap;

import java.io.File;

/**
 * State shared by the activities and helpers.
 */
public class Global {
	public static Bitmap bmp;
	public static String _FbText;
	public static AlbumStorageDirFactory mAlbumStorageDirFactory = new AlbumStorageDirFactory();
	/**
	 * Set before the camera starts and read back when its result arrives, since that result
	 * carries no path.
	 */
	public static String mCurrentPhotoPath;
	public static File AlbumPath;
}
