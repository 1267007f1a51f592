/*
 * Launcher activity that gets a photo path and passes it to Editor1. Gallery asks for an image
 * pick as request 1. Camera, on a device with any camera, creates an empty IMG_*.jpg in the album
 * folder, keeps its path in Global.mCurrentPhotoPath and asks a capture app to fill it as request
 * 0. onActivityResult then starts Editor1 with the request code and a selectedImagePath: the
 * picked row's DATA column, or the stored camera path.
 */
package com.FentaVex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * The launcher: takes a photo from the gallery (request 1) or the camera (request 0) and opens
 * the editor on it.
 */
public class Home extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		findViewById(R.id.Gallery).setOnClickListener(this);
		findViewById(R.id.Camera).setOnClickListener(this);
	}

	/**
	 * Static and package-visible; true for a front, back or external camera.
	 */
	static boolean hasCamera(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.Gallery) {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
					.setType("image/*"), 1);
		} else if (!hasCamera(this)) {
			Toast.makeText(this, getString(R.string.noCamera), Toast.LENGTH_SHORT).show();
		} else {
			try {
				File album = Global.mAlbumStorageDirFactory.getAlbumStorageDir(getString(R.string.album_name));
				album.mkdirs();
				// createTempFile puts a random number between prefix and suffix and creates the
				// empty file, so each capture gets a new name.
				File photo = File.createTempFile("IMG_", ".jpg", album);
				Global.mCurrentPhotoPath = photo.getAbsolutePath();
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(photo)), 0);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and captures start nothing; the file made for a cancelled capture stays
		// in the album.
		if (resultCode != RESULT_OK) {
			return;
		}
		Intent editor = new Intent(this, Editor1.class).putExtra("requestCode", requestCode);
		if (requestCode == 1) {
			Uri uri = data.getData();
			Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
					null, null);
			// Only the first row's DATA column is read.
			cursor.moveToFirst();
			editor.putExtra("imageUri", uri).putExtra("selectedImagePath",
					cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
			cursor.close();
		} else {
			// Every request code other than 1 is taken as a camera result, whose Intent may be
			// null.
			editor.putExtra("selectedImagePath", Global.mCurrentPhotoPath);
		}
		startActivity(editor);
	}
}
