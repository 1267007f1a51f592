/*
 * Writes the bitmap as a JPEG to one fixed file in the album folder, then sends that file and
 * Global._FbText to the com.facebook.katana package, started for result. The hosting activity
 * feeds its result to onActivityRes, which calls Editor1.opaliReklamuNakonFbShare for
 * SHARE_REQUEST whatever the result code.
 */
package com.FentaVex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Shares a picture, with the text in Global._FbText, through the Facebook app's share intent.
 */
public class FacebookHelper {
	static final int SHARE_REQUEST = 2;
	/**
	 * Each share overwrites this same file, so only the latest shared picture stays on disk.
	 */
	private static final String NAME = "PhotoFrame_share.jpg";
	private final Activity activity;
	private final Bitmap bitmap;

	public FacebookHelper(Activity activity, Bitmap bitmap) {
		this.activity = activity;
		this.bitmap = bitmap;
	}

	public void share() {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("image/jpeg").setPackage("com.facebook.katana");
		// Checked before anything is written, so no file is made when no activity of that package
		// takes an image/jpeg ACTION_SEND.
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			Toast.makeText(activity, "The Facebook app is not installed", Toast.LENGTH_LONG).show();
			return;
		}
		FileIO files = new AndroidFileIO(activity);
		try {
			// The mkdirs result is ignored; if the folder is still missing, writeFile throws and
			// the share stops after printing the trace.
			files.returnFile(NAME).getParentFile().mkdirs();
			OutputStream out = files.writeFile(NAME);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		intent.putExtra(Intent.EXTRA_TEXT, Global._FbText);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(files.returnFile(NAME)));
		activity.startActivityForResult(intent, SHARE_REQUEST);
	}

	public void onActivityRes(int requestCode, int resultCode, Intent data) {
		if (requestCode == SHARE_REQUEST) {
			Editor1.opaliReklamuNakonFbShare();
		}
	}
}
