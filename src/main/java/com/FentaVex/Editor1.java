/*
 * Runs a landscape photo-framing screen: a photo arrives from the launching intent, the gallery
 * picker or the camera, is decoded with subsampling, turned by its EXIF angle, scaled to fit a
 * picture area 0.82 of the screen wide and full height, and centred. The three readImage overloads
 * share calculateInSampleSize, returnScaledResource and calculateFactor, and leave centring
 * offsets in fields that callers then apply to the shared matrix. onTouch edits that same matrix
 * for drag, pinch-zoom and two-finger rotation, while frames from the horizontal strip are drawn
 * as the frame view's background. Save and share capture the Picture container to a JPEG, and
 * MobileCore ads run on back, on save and on resume after a share. onCreate must set the static
 * activity field before any static ad method runs.
 */
package com.FentaVex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Receives button clicks, touches on the photo view and taps on frame-strip items itself, sending
 * each to the matching handler below.
 */
public class Editor1 extends Activity implements View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener {
	/**
	 * Passed to File.createTempFile in createImageFile, which puts a random part between this
	 * prefix and the timestamp before the suffix.
	 */
	private static final String JPEG_FILE_PREFIX = "IMG_";
	private static final String JPEG_FILE_SUFFIX = ".jpg";
	Button frames;
	ImageView im;
	/**
	 * Static flag that share() sets to FRAME before it opens the chooser; onResume shows an
	 * interstitial and resets it to 0, so the ad appears once on return. The local requestCode in
	 * onCreate is a separate variable.
	 */
	static int requestCode;
	/**
	 * File path of the gallery image, taken from the intent or from getPath; it feeds the "http"
	 * check and the EXIF rotation read in readImage(Uri).
	 */
	String selectedImagePath;
	ImageView view;
	RelativeLayout rootView;
	RelativeLayout Picture;
	Animation izlaz;
	Animation ulaz;
	HorizontalListView traka_scroll;
	LinearLayout traka;
	ImageView viewFrame;
	int Scrheight;
	/**
	 * True while the frame strip is shown; the Okvir button toggles it, and Gallery, Save, Share
	 * and any touch-down on the photo clear it.
	 */
	boolean frame_on = false;
	int Scrwidth;
	FacebookHelper fb;
	int id_product;
	Context context;
	/**
	 * matrix is the photo view's live transform, savedMatrix is its snapshot at gesture start, and
	 * resetMatrix is never changed, so matrix.set(resetMatrix) gives identity.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	Matrix resetMatrix = new Matrix();
	SharedPreferences sharedPreferences;
	/**
	 * One-based number of the chosen frame; while it is 0, Save and Share do nothing.
	 */
	int IdSelectedMinFrame = 0;
	/**
	 * Path of the camera output file, set before capture starts and read by readImage().
	 */
	String _SelectedImagePath;
	File AlbumPath;
	private String mCurrentPhotoPath;
	/**
	 * Camera-photo centring offsets from readImage(); onCreate and onActivityResult translate the
	 * matrix by them.
	 */
	private float centarHcamera;
	private float centarWcamera;

	/**
	 * Gallery-photo offsets from readImage(Uri), e.g. area width 1049.6 and bitmap width 900 give
	 * (1049.6-900)/2 = 74.8; readImage(int) overwrites them too.
	 */
	private float centarW;

	private float centarH;
	/**
	 * Content URI returned by the gallery picker.
	 */
	public static Uri chosenImageUri;

	/**
	 * When an interstitial is ready, the activity finishes only after the ad's confirmation
	 * callback; otherwise it finishes at once. Both go through the static activity field.
	 */
	@Override
	public void onBackPressed() {
		// dispose
		System.gc();

		// ad
		if (MobileCore.isInterstitialReady()) {
			MobileCore.showInterstitial(activity, new CallbackResponse() {

				@Override
				public void onConfirmation(CallbackResponse.TYPE arg0) {
					activity.finish();
				}
			});
		} else {
			activity.finish();
		}
	}

	/**
	 * Transparent drawable that onCreate sets as background of both the frame view and the photo
	 * view.
	 */
	static Drawable drawbl;
	Uri uriPhoto;

	/**
	 * Gesture modes for onTouch; FRAME is also reused as the requestCode marker that share() sets.
	 */
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	static final int FRAME = 3;
	static final int SCROLL = 4;

	/**
	 * Registers the ad listener again on every resume, and shows the deferred interstitial once if
	 * share() set the FRAME marker.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobileCore.refreshOffers();

		MobileCore.setStickeezPosition(MobileCore.EStickeezPosition.TOP_LEFT);
		setAdUnitsEventListener();

		if (requestCode == FRAME) {
			fireMCInterstitial();
			requestCode = 0;
		}
	}

	/**
	 * Static, so opaliReklamuNakonFbShare can call it; does nothing when no interstitial is ready.
	 */
	static void fireMCInterstitial() {
		if (MobileCore.isInterstitialReady()) {
			MobileCore.showInterstitial(activity, null);
		}
	}

	/**
	 * Records interstitial readiness in mcInterstitialReady and shows the sticker unit as soon as
	 * it reports ready; Editor1.this is needed inside the anonymous listener.
	 */
	void setAdUnitsEventListener() {
		MobileCore.setAdUnitEventListener(new AdUnitEventListener() {

			@Override
			public void onAdUnitEvent(MobileCore.AD_UNITS adUnit, AdUnitEventListener.EVENT_TYPE eventType) {
				switch (adUnit) {
				case INTERSTITIAL:
					if (AdUnitEventListener.EVENT_TYPE.AD_UNIT_READY == eventType) {
						mcInterstitialReady = true;
					}
					break;
				case STICKEEZ:
					if (AdUnitEventListener.EVENT_TYPE.AD_UNIT_READY == eventType) {
						MobileCore.showStickee(Editor1.this);
					}
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Latest created instance, set in onCreate and used by the static ad methods and by
	 * onBackPressed.
	 */
	private static Activity activity;

	boolean mcInterstitialReady = false;
	boolean mcStickeezReady = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MobileCore is started with the hash resource and only the STICKEEZ unit before any
		// listener or ad call below.
		MobileCore.init(this, getString(R.string.mobileCoreHash), MobileCore.LOG_TYPE.PRODUCTION,
				MobileCore.AD_UNITS.STICKEEZ);

		activity = this;

		setAdUnitsEventListener();
		setContentView(R.layout.editor);

		rootView = findViewById(R.id.rootView);

		context = getBaseContext();
		sharedPreferences = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);

		// Forces landscape; the metrics read next may still be portrait, which the swap below
		// corrects.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		Scrheight = displaymetrics.heightPixels;
		Scrwidth = displaymetrics.widthPixels;

		// Keeps the larger side in Scrwidth so all layout maths assumes landscape, e.g. 720x1280
		// becomes Scrwidth 1280 and Scrheight 720.
		if (Scrheight > Scrwidth) {
			int g = Scrwidth;
			Scrwidth = Scrheight;
			Scrheight = g;
		}

		ulaz = AnimationUtils.loadAnimation(this, R.anim.ulaz);
		izlaz = AnimationUtils.loadAnimation(this, R.anim.izlaz);
		ulaz.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});

		Intent intent = getIntent();
		selectedImagePath = intent.getStringExtra("selectedImagePath");
		// Defaults to 1, the gallery case; 0 selects the camera branch.
		int requestCode = intent.getIntExtra("requestCode", 1);

		Picture = findViewById(R.id.Picture);

		viewFrame = findViewById(R.id.Frame);
		view = findViewById(R.id.image);

		// Decodes the transparent resource against 0.83 of the screen width, e.g. 1280 - 0.17*1280
		// = 1062.4, cast to 1062.
		drawbl = new BitmapDrawable(
				getResources(),
				decodeSampledBitmapFromRes(getResources().getIdentifier("transparent", "drawable", getPackageName()),
						(int) (Scrwidth - 0.17 * Scrwidth), Scrheight, 0));
		viewFrame.setBackgroundDrawable(drawbl);
		view.setBackgroundDrawable(drawbl);
		view.setOnTouchListener(this);

		Button Save = findViewById(R.id.Save);
		Save.setOnClickListener(this);
		Save.setClickable(true);

		Button gallery = findViewById(R.id.Gallery);
		gallery.setOnClickListener(this);

		Button camera = findViewById(R.id.Camera);
		camera.setOnClickListener(this);

		Button Share = findViewById(R.id.Share);
		Share.setOnClickListener(this);

		frames = findViewById(R.id.Okvir);
		frames.setOnClickListener(this);

		traka_scroll = findViewById(R.id.scrollTraka);
		// The strip's item count comes from the NumberOfFrames string; a non-numeric value makes
		// parseInt throw NumberFormatException.
		traka_scroll.setAdapter(new ListAdapter(this, Integer.parseInt(getString(R.string.NumberOfFrames))));
		traka_scroll.setOnItemClickListener(this);

		// Stores 1 under keys "3", "4", "7" and "8" on every launch; commit writes them
		// synchronously.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(String.valueOf(3), 1);
		editor.putInt(String.valueOf(4), 1);
		editor.putInt(String.valueOf(7), 1);
		editor.putInt(String.valueOf(8), 1);
		editor.commit();

		if (requestCode == 1) {

			// A path containing "http" is refused with a toast instead of being read as a file.
			if (!checkIfImageIsURL(selectedImagePath)) {
				uriPhoto = (Uri) intent.getParcelableExtra("imageUri");

				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

				// Re-reads the display size after the orientation request, this time without the
				// swap, before readImage uses Scrwidth and Scrheight.
				DisplayMetrics displaymetrics2 = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics2);

				Scrheight = displaymetrics2.heightPixels;
				Scrwidth = displaymetrics2.widthPixels;

				readImage(uriPhoto);
				// readImage leaves the matrix at identity and the offsets in centarW/centarH, so
				// this centres the new bitmap. If readImage returned early, the earlier offset
				// values are used.
				matrix.set(resetMatrix);
				matrix.postTranslate(centarW, centarH);
				view.setImageMatrix(matrix);

			} else {

				Toast.makeText(this, getString(R.string.read_from_gallery_failed), Toast.LENGTH_LONG).show();
			}
		} else if (requestCode == 0) {
			// Camera branch: readImage() reads this path and fills the camera offsets.
			_SelectedImagePath = intent.getStringExtra("selectedImagePath");
			// First.. read rotation angle from _SelectedImagePath...
			readImage();
			matrix.set(resetMatrix);
			matrix.postTranslate(centarWcamera, centarHcamera);
			view.setImageMatrix(matrix);

		}

	}

	/**
	 * Substring test, so any path with "http" anywhere counts as a URL; a null path throws
	 * NullPointerException.
	 */
	private boolean checkIfImageIsURL(String selectedImagePath) {
		return selectedImagePath.contains("http");
	}

	/**
	 * Two-pass decode: the first pass reads only the bounds, and the second decodes with the
	 * computed inSampleSize. It returns the decoded bitmap itself, and angle is passed on to
	 * calculateInSampleSize.
	 */
	public Bitmap decodeSampledBitmapFromRes(int res, int reqWidth, int reqHeight, float angle) {
		Log.v("RES to decode", String.valueOf(res));
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), res, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight, angle);
		int scale = calculateInSampleSize(options, reqWidth, reqHeight, angle);

		// Rounds a non-power-of-two factor up only when the source exceeds the request, e.g. scale
		// 3 gives log2 = 1.58, ceil 2, so inSampleSize is 4.
		if (((options.outHeight > reqHeight) || (options.outWidth > reqWidth)) && !isPowerOfTwo(scale)) {
			options.inSampleSize = (int) Math.pow(2, Math.ceil((Math.log(scale) / Math.log(2))));
		}

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), res, options);
		RectF targetRect = new RectF(viewFrame.getLeft(), viewFrame.getTop(), viewFrame.getRight(),
				viewFrame.getBottom());
		Bitmap canvasBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
		Canvas canvas = new Canvas(canvasBitmap);
		canvas.drawBitmap(bitmap, null, targetRect, null);
		return bitmap;
	}

	/**
	 * Opens the stream twice because the bounds pass consumes it. Any exception, including the
	 * null decode reaching the log call, returns null, and callers check for null. Example:
	 * 4000x3000 against 1280x720 at angle 0 gives max(ceil(3000/720)=5, ceil(4000/1280)=4) = 5,
	 * rounded to 8, so 500x375 is decoded.
	 */
	private Bitmap returnScaledResource(Uri uri, float rotationAngle) {
		Bitmap bitmap = null;
		// First decode image size
		try {

			BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
			bmpFactoryOptions.inJustDecodeBounds = true;

			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, bmpFactoryOptions);
			in.close();
			bmpFactoryOptions.inSampleSize = calculateInSampleSize(bmpFactoryOptions, Scrwidth, Scrheight,
					rotationAngle);
			Log.v("Original", "Visina " + String.valueOf(bmpFactoryOptions.outHeight) + "Sirina "
					+ String.valueOf(bmpFactoryOptions.outWidth));
			// Unlike the resource and file decoders, this compares with >=, so a source exactly
			// the screen size can also be rounded.
			if (((bmpFactoryOptions.outHeight >= Scrheight) || (bmpFactoryOptions.outWidth >= Scrwidth))
					&& !isPowerOfTwo(bmpFactoryOptions.inSampleSize)) {
				bmpFactoryOptions.inSampleSize = (int) Math.pow(2,
						Math.ceil((Math.log(bmpFactoryOptions.inSampleSize) / Math.log(2))));
			}

			bmpFactoryOptions.inJustDecodeBounds = false;

			in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in, null, bmpFactoryOptions);
			in.close();

			Log.v("Prvo ucitavanje bitmape", "Visina " + String.valueOf(bitmap.getHeight()) + "Sirina "
					+ String.valueOf(bitmap.getWidth()));

		} catch (Exception e) {
			Log.v("ERROR", e.toString());
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Takes the EXIF angle from selectedImagePath, not from the URI, then rotates, fits and
	 * centres the gallery photo. It leaves the offsets in centarW/centarH and the matrix reset.
	 */
	void readImage(Uri uri) {
		Bitmap newbmp1;
		float h, W, H, w;

		Bitmap bmp = returnScaledResource(uri, 0);
		if (bmp == null) {
			Toast.makeText(this, getString(R.string.read_from_gallery_failed), Toast.LENGTH_LONG).show();
			return;
		}

		int _Case = 0;

		int rotationAngle = checkRotationAngle(selectedImagePath);

		matrix.set(resetMatrix);
		h = bmp.getHeight();
		w = bmp.getWidth();
		W = (float) (Scrwidth * 0.82);
		H = Scrheight;
		// When the bitmap is narrower than the area this is w/2, the bitmap's own centre: 524.8 -
		// (1049.6-500)/2 = 250 for w=500; it serves as the rotation pivot.
		centarW = (W / 2) - Math.abs((W - w) / 2);
		centarH = (H / 2) - Math.abs((H - h) / 2);
		Log.v("Ekran: ", "Visina " + String.valueOf(Scrheight) + "Sirina " + String.valueOf(Scrwidth));
		if (rotationAngle != 0) {
			matrix.postRotate(rotationAngle, centarW, centarH);
		}
		newbmp1 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

		// pick the scaling case from how the rotated bitmap compares to the picture area
		_Case = 0;
		if (newbmp1.getWidth() == newbmp1.getHeight()) {
			_Case = 1;
		}
		if ((newbmp1.getWidth()) > (Scrwidth * 0.82) && (newbmp1.getHeight()) == Scrheight) {
			_Case = 2;
		}
		if ((newbmp1.getWidth()) <= (Scrwidth * 0.82) && (newbmp1.getHeight()) == Scrheight) {
			_Case = 3;
		}
		if ((newbmp1.getWidth()) == (Scrwidth * 0.82) && (newbmp1.getHeight()) > Scrheight) {
			_Case = 4;
		}
		if ((newbmp1.getWidth()) == (Scrwidth * 0.82) && (newbmp1.getHeight()) <= Scrheight) {
			_Case = 5;
		}
		float scaleFactor = calculateFactor(_Case, newbmp1);

		Log.v("Pre skaliranja bitmape", "Visina " + String.valueOf(newbmp1.getHeight()) + "Sirina "
				+ String.valueOf(newbmp1.getWidth()));
		matrix.reset();
		matrix.postScale(scaleFactor, scaleFactor);
		// The scaled copy is built with filtering, and the final offsets below are computed from
		// its size.
		newbmp1 = Bitmap.createBitmap(newbmp1, 0, 0, newbmp1.getWidth(), newbmp1.getHeight(), matrix, true);
		Log.v("Posle skaliranja bitmape", "Visina " + String.valueOf(newbmp1.getHeight()) + "Sirina "
				+ String.valueOf(newbmp1.getWidth()));
		view.setImageBitmap(newbmp1);

		h = newbmp1.getHeight();
		w = newbmp1.getWidth();
		centarW = (W / 2) - (w / 2);
		centarH = (H / 2) - (h / 2);
		// Cleared so the caller starts from identity before translating.
		matrix.reset();

	}

	/**
	 * Camera counterpart of readImage(Uri): the EXIF angle from _SelectedImagePath is also passed
	 * to the subsampling step, and results go to centarWcamera/centarHcamera.
	 */
	public void readImage() {
		Bitmap bmp = null;
		float h, W, H, w;
		float centarWcamera2;
		float centarHcamera2;
		int orientation = ExifInterface.ORIENTATION_NORMAL;
		int _Case = 0;
		int rotationAngle = 0;
		try {
			ExifInterface exif = new ExifInterface(_SelectedImagePath);
			String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
			orientation = orientString != null ? Integer.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL;

			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				rotationAngle = 90;
			}
			if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				rotationAngle = 180;
			}
			if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				rotationAngle = 270;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		Log.v("Ekran: ", "Visina " + String.valueOf(Scrheight) + "Sirina " + String.valueOf(Scrwidth));
		// The file path is wrapped in a file URI so returnScaledResource can open it through the
		// content resolver.
		bmp = returnScaledResource(Uri.fromFile(new File(_SelectedImagePath)), rotationAngle);
		if (bmp == null) {
			Toast.makeText(this, getString(R.string.read_from_gallery_failed), Toast.LENGTH_LONG).show();
			return;
		}
		matrix.set(resetMatrix);
		W = (float) (Scrwidth * 0.82);
		H = Scrheight;
		h = bmp.getHeight();
		w = bmp.getWidth();
		centarWcamera2 = (W / 2) - Math.abs((W - w) / 2);
		centarHcamera2 = (H / 2) - Math.abs((H - h) / 2);
		Log.v("Rotation angle", String.valueOf(rotationAngle));

		Log.v("Vracen iz returnScaledResource ", "Visina " + String.valueOf(bmp.getHeight()) + "Sirina "
				+ String.valueOf(bmp.getWidth()));

		if (rotationAngle != 0) {

			matrix.postRotate(rotationAngle, centarWcamera2, centarHcamera2);
		}
		Bitmap newbmp1 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

		_Case = 0;
		if (newbmp1.getWidth() == newbmp1.getHeight()) {
			_Case = 1;
		}
		if ((newbmp1.getWidth()) > (Scrwidth * 0.82) && (newbmp1.getHeight()) == Scrheight) {
			_Case = 2;
		}
		if ((newbmp1.getWidth()) <= (Scrwidth * 0.82) && (newbmp1.getHeight()) == Scrheight) {
			_Case = 3;
		}
		if ((newbmp1.getWidth()) == (Scrwidth * 0.82) && (newbmp1.getHeight()) > Scrheight) {
			_Case = 4;
		}
		if ((newbmp1.getWidth()) == (Scrwidth * 0.82) && (newbmp1.getHeight()) <= Scrheight) {
			_Case = 5;
		}

		Log.v("Case je ", String.valueOf(_Case));
		float scaleFactor = calculateFactor(_Case, newbmp1);
		Log.v("Pre skaliranja bitmape", "Visina " + String.valueOf(newbmp1.getHeight()) + "Sirina "
				+ String.valueOf(newbmp1.getWidth()));
		matrix.reset();
		matrix.postScale(scaleFactor, scaleFactor);
		Log.v("Skalira se za", String.valueOf(scaleFactor));

		newbmp1 = Bitmap.createBitmap(newbmp1, 0, 0, newbmp1.getWidth(), newbmp1.getHeight(), matrix, true);
		Log.v("Posle skaliranja bitmape", "Visina " + String.valueOf(newbmp1.getHeight()) + "Sirina "
				+ String.valueOf(newbmp1.getWidth()));
		view.setImageBitmap(newbmp1);

		w = newbmp1.getWidth();
		h = newbmp1.getHeight();
		centarWcamera = (W / 2) - (w / 2);
		centarHcamera = (H / 2) - (h / 2);
		matrix.reset();

	}

	/**
	 * Loads frame drawable resId, fits it with the same case rules, and sets it as the frame
	 * view's background. A local matrix keeps the user's photo transform untouched, but
	 * centarW/centarH are overwritten.
	 */
	void readImage(int resId) {
		Bitmap newbmp1;
		float h, W, H, w;
		Matrix m = new Matrix();
		Bitmap bmp = decodeSampledBitmapFromRes(resId, Scrwidth, Scrheight, 0);

		h = bmp.getHeight();
		w = bmp.getWidth();
		W = (float) (Scrwidth * 0.82);
		H = Scrheight;
		centarW = (W / 2) - Math.abs((W - w) / 2);
		centarH = (H / 2) - Math.abs((H - h) / 2);

		newbmp1 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);

		int _Case = 0;
		if (newbmp1.getWidth() == newbmp1.getHeight()) {
			_Case = 1;
		}
		if ((newbmp1.getWidth()) > (Scrwidth * 0.82) && (newbmp1.getHeight()) == Scrheight) {
			_Case = 2;
		}
		if ((newbmp1.getWidth()) <= (Scrwidth * 0.82) && (newbmp1.getHeight()) == Scrheight) {
			_Case = 3;
		}
		if ((newbmp1.getWidth()) == (Scrwidth * 0.82) && (newbmp1.getHeight()) > Scrheight) {
			_Case = 4;
		}
		if ((newbmp1.getWidth()) == (Scrwidth * 0.82) && (newbmp1.getHeight()) <= Scrheight) {
			_Case = 5;
		}
		float scaleFactor = calculateFactor(_Case, newbmp1);

		m.reset();
		m.postScale(scaleFactor, scaleFactor);
		newbmp1 = Bitmap.createBitmap(newbmp1, 0, 0, newbmp1.getWidth(), newbmp1.getHeight(), m, true);
		viewFrame.setBackgroundDrawable(new BitmapDrawable(newbmp1));

		h = newbmp1.getHeight();
		w = newbmp1.getWidth();
		centarW = (W / 2) - (w / 2);
		centarH = (H / 2) - (h / 2);
		m.reset();
	}

	/**
	 * Maps a case to a uniform scale: cases 1 and 4 match the screen height, case 2 matches the
	 * area width, and cases 3 and 5 keep the size. Default example: 500x375 with area 1049.6x720
	 * gives min(2.099, 1.92) = 1.92, so the result is 960x720.
	 */
	private float calculateFactor(int _Case, Bitmap newbmp1) {
		float scaleFactor;
		switch (_Case) {
		case 1:
			scaleFactor = (float) Scrheight / newbmp1.getHeight();
			break;
		case 2:
			scaleFactor = (float) ((Scrwidth * 0.82) / newbmp1.getWidth());
			break;
		case 3:
			scaleFactor = 1;
			break;
		case 4:
			scaleFactor = (float) Scrheight / newbmp1.getHeight();
			break;
		case 5:
			scaleFactor = 1;
			break;

		default:
			Log.v("Visina ekrana je", String.valueOf(Scrheight));
			// Wider than the area: scale down to the area width first.
			if (newbmp1.getWidth() > (Scrwidth * 0.82)) {
				Log.v("GetScaleFactor", "sirina veca od visine bmp i sirine ekrana");
				scaleFactor = (float) ((Scrwidth * 0.82) / newbmp1.getWidth());
			} else {
				if (newbmp1.getHeight() > Scrheight) {
					Log.v("GetScaleFactor drugi uslov", "visina" + String.valueOf(newbmp1.getHeight())
							+ "veca od sirine bmp i visine ekrana");

					Log.v("GetScaleFactor", String.valueOf((Scrheight / newbmp1.getHeight())));
					scaleFactor = (float) Scrheight / newbmp1.getHeight();

				} else {
					Log.v("GetScaleFactor", "ostalo");
					// Fits inside both limits, so small bitmaps are enlarged until one side
					// touches.
					scaleFactor = Math.min(((float) (Scrwidth * 0.82)) / newbmp1.getWidth(),
							((float) Scrheight) / newbmp1.getHeight());
				}
			}
		}
		return scaleFactor;
	}

	/**
	 * Turns the EXIF orientation into 90, 180 or 270 degrees; every other value, including flips,
	 * and any IOException give 0.
	 */
	protected int checkRotationAngle(String pathSelectedImage) {

		ExifInterface exif = null;
		int rotationAngle = 0;

		try {
			exif = new ExifInterface(pathSelectedImage);

			String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
			int orientation = orientString != null ? Integer.parseInt(orientString)
					: ExifInterface.ORIENTATION_NORMAL;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				rotationAngle = 90;
			}
			if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				rotationAngle = 180;
			}
			if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				rotationAngle = 270;
			}
			Log.v("WIDHH", "ImageWidth");
			Log.v("Lenght", "ImageLength");

		} catch (IOException e) {
			e.printStackTrace();
		}
		return rotationAngle;

	}

	/**
	 * Same two-pass decode for a file at angle 0; it returns null when the file can't be decoded,
	 * which onActivityResult uses as its readability test.
	 */
	public Bitmap decodeSampledBitmapFromFile(File img, int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(img.getAbsolutePath(), options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight, 0);
		int scale = calculateInSampleSize(options, reqWidth, reqHeight, 0);

		if (((options.outHeight > reqHeight) || (options.outWidth > reqWidth)) && !isPowerOfTwo(scale)) {
			options.inSampleSize = (int) Math.pow(2, Math.ceil((Math.log(scale) / Math.log(2))));
		}

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;

		Bitmap bitmap = BitmapFactory.decodeFile(img.getAbsolutePath(), options);

		if (bitmap != null) {
			RectF targetRect = new RectF(viewFrame.getLeft(), viewFrame.getTop(), viewFrame.getRight(),
					viewFrame.getBottom());
			Bitmap canvasBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			Canvas canvas = new Canvas(canvasBitmap);
			canvas.drawBitmap(bitmap, null, targetRect, null);
		}
		return bitmap;
	}

	/**
	 * Halves while the value is even and above 1: 8 → 4 → 2 → 1 is true, 12 → 6 → 3 is false, 1
	 * counts as 2^0, and 0 or negatives are false.
	 */
	public boolean isPowerOfTwo(int x) {
		while (x % 2 == 0 && x > 1) {
			x /= 2;
		}
		return (x == 1);
	}

	/**
	 * Returns 1 unless the source exceeds the request in either dimension; otherwise it returns
	 * the larger ceiling ratio, so both sides fit.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight, float angle) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width; the larger ratio is used as inSampleSize

			if (height < width && (angle == 90 || angle == 270)) {
				int heightRatio = (int) Math.ceil((float) width / (float) reqHeight);
				int widthRatio = (int) Math.ceil((float) height / (float) reqWidth);

				inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;

			} else if (height > width) {
				int heightRatio = (int) Math.ceil((float) height / (float) reqHeight);
				int widthRatio = (int) Math.ceil((float) width / (float) reqWidth);

				inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
			} else {

				int heightRatio = (int) Math.ceil((float) height / (float) reqHeight);
				int widthRatio = (int) Math.ceil((float) width / (float) reqWidth);

				inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;

			}

		}
		return inSampleSize;
	}

	/**
	 * Shows Global.bmp whichever request code is passed.
	 */
	private void setPic(int requestCode) {
		if (requestCode == 0) {
			view.setImageBitmap(Global.bmp);
		} else {
			view.setImageBitmap(Global.bmp);
		}

	}

	/**
	 * Finger-pair angle in degrees at pinch start; cleared when a new gallery pick begins.
	 */
	float oldRotation = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Closes the strip and opens the image picker with request code 1, which onActivityResult
		// handles.
		case R.id.Gallery:

			oldRotation = 0;
			if (frame_on) {
				traka_scroll.startAnimation(izlaz);
			}
			traka_scroll.setVisibility(View.INVISIBLE);
			frames.setBackgroundResource(R.drawable.button_frame_select);
			frame_on = false;

			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			photoPickerIntent.setType("image/*");
			System.gc();
			startActivityForResult(photoPickerIntent, 1);

			break;
		case R.id.Camera:
			// The output path is stored in _SelectedImagePath before launch because
			// onActivityResult reads the photo from that field. On IOException no capture starts.
			if (Home.hasCamera(this)) {
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Create the File where the photo should go
				File f = null;

				try {
					f = setUpPhotoFile();
					_SelectedImagePath = f.getAbsolutePath();
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));

					startActivityForResult(cameraIntent, 0);

				} catch (IOException e) {
					e.printStackTrace();
				}

			} else {
				Toast.makeText(this, getString(R.string.noCamera), Toast.LENGTH_SHORT).show();
			}
			break;

		// Shows an interstitial when ready, then writes the framed picture.
		case R.id.Save:
			if (IdSelectedMinFrame != 0) {
				traka_scroll.setVisibility(View.INVISIBLE);
				frames.setBackgroundResource(R.drawable.button_frame_select);
				frame_on = false;

				fireMCInterstitial();
				SavePic();
			}
			break;
		case R.id.Share:
			if (IdSelectedMinFrame != 0) {
				traka_scroll.setVisibility(View.INVISIBLE);
				frames.setBackgroundResource(R.drawable.button_frame_select);
				frame_on = false;

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getResources().getString(R.string.header));

				final EditText input = new EditText(this);
				builder.setView(input);

				// Positive button: saves first so selectedImagePathTw points at the new JPEG, then
				// shares it to a handler matching "twi". Negative button: hands a capture of
				// Picture to FacebookHelper.
				builder.setMessage("Enter your post text:").setCancelable(true)
						.setPositiveButton("Twitter", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {

								if (IsTwitterInstalled()) {
									Global._FbText = input.getText().toString();
									SavePic();
									share("twi", selectedImagePathTw);

								} else {
									Info();
								}
							}
						}).setNegativeButton("Facebook", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {
								Global._FbText = input.getText().toString();
								ShareFB();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
			break;

		case R.id.Okvir:
			
			// The sticker unit is shown at most once per instance, gated by once.
			if(MobileCore.isStickeeReady() && once){
				MobileCore.showStickee(this);
				once = false;
			}
			else {
				if(!MobileCore.isStickeeShowing())
					MobileCore.isStickeeShowingOffers();
			}
			
			// Toggles the frame strip with the ulaz and izlaz animations and swaps the button
			// background.
			if (!frame_on) {
				frames.setBackgroundResource(R.drawable.button_frame_select_click);
				frame_on = true;
				traka_scroll.startAnimation(ulaz);
				traka_scroll.setVisibility(View.VISIBLE);
			} else {
				frames.setBackgroundResource(R.drawable.button_frame_select);
				frame_on = false;
				traka_scroll.startAnimation(izlaz);
				traka_scroll.setVisibility(View.INVISIBLE);
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Absolute path of the last JPEG written by SavePic, consumed by share.
	 */
	String selectedImagePathTw = null;

	/**
	 * Keeps only ACTION_SEND image/jpeg handlers whose lowercased package or activity name
	 * contains nameApp, so nameApp must be lowercase. The first match becomes the chooser's main
	 * intent and the rest are initial intents.
	 */
	private void share(String nameApp, String imagePath) {

		final List<Intent> targetedShareIntents = new ArrayList<Intent>();
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpeg");
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);

		if (!resInfo.isEmpty()) {

			for (ResolveInfo info : resInfo) {
				Intent targetedShare = new Intent(Intent.ACTION_SEND);
				targetedShare.setType("image/jpeg");

				if (info.activityInfo.packageName.toLowerCase().contains(nameApp)
						|| info.activityInfo.name.toLowerCase().contains(nameApp)) {

					targetedShare.putExtra(Intent.EXTRA_TEXT, Global._FbText);

					targetedShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));

					targetedShare.setPackage(info.activityInfo.packageName);
					targetedShareIntents.add(targetedShare);

				}
			}

			// remove(0) needs at least one match, otherwise it throws IndexOutOfBoundsException.
			Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
					targetedShareIntents.toArray(new Parcelable[] {}));
			// Marks the return so onResume shows one interstitial.
			requestCode = FRAME;
			startActivity(chooserIntent);

		}

	}

	/**
	 * True when any image/jpeg send handler's package or activity name contains "twi".
	 */
	boolean IsTwitterInstalled() {
		boolean found = false;
		final List<Intent> targetedShareIntents = new ArrayList<Intent>();
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpeg");
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);

		if (!resInfo.isEmpty()) {

			for (ResolveInfo info : resInfo) {
				Intent targetedShare = new Intent(Intent.ACTION_SEND);
				targetedShare.setType("image/jpeg");

				if (info.activityInfo.packageName.toLowerCase().contains("twi")
						|| info.activityInfo.name.toLowerCase().contains("twi")) {

					targetedShare.putExtra(Intent.EXTRA_TEXT, "Checkout my new photo! :) ");

					targetedShare.setPackage(info.activityInfo.packageName);
					targetedShareIntents.add(targetedShare);

					found = true;
				}
			}

		}

		return found;
	}

	/**
	 * Hides the strip before capturing Picture; fb stays in a field so onActivityResult can
	 * forward results to it.
	 */
	private void ShareFB() {

		traka_scroll.setVisibility(View.INVISIBLE);
		if (traka_scroll.getVisibility() == View.INVISIBLE) {
			traka_scroll.setVisibility(View.INVISIBLE);
			fb = new FacebookHelper(this, getViewBitmap(Picture));
			fb.share();
		} else {
			fb = new FacebookHelper(this, getViewBitmap(Picture));
			fb.share();
		}

	}

	/**
	 * Information dialog whose only button closes it.
	 */
	void Info() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("You need to install Tweeter app").setCancelable(true)
				.setNegativeButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Cleared after the first sticker display in the Okvir handler.
	 */
	boolean once = true;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			// Touching the photo closes an open frame strip.
			if (frame_on) {
				traka_scroll.startAnimation(izlaz);
				traka_scroll.setVisibility(View.INVISIBLE);
				frames.setBackgroundResource(R.drawable.button_frame_select);
				frame_on = false;
			}
			// Moves are applied relative to this snapshot, so they don't build up from event to
			// event.
			savedMatrix.set(matrix);
			Log.d(TAG, "mode=DRAG");
			mode = DRAG;
			// Stored as an int Point, so fractions of a pixel are dropped.
			start.set((int) event.getX(), (int) event.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// On lift in FRAME mode, the touched view's id picks the big_frame_ resource.
			if (mode == FRAME) {
				IdSelectedMinFrame = view.getId();
				readImage(getResources().getIdentifier("big_frame_" + view.getId(), "drawable", getPackageName()));
			}
			mode = NONE;
			Log.d(TAG, "mode=NONE");
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			Log.d(TAG, "oldDist=" + oldDist);
			// Distances of 10px or less are ignored to avoid huge ratios, e.g. oldDist 200 and
			// newDist 300 give scale 1.5 about mid.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
				Log.d(TAG, "mode=ZOOM");

				// Only whether lastEvent is non-null matters below; it enables rotation during the
				// pinch.
				lastEvent = new float[4];
				lastEvent[0] = event.getX(0);
				lastEvent[1] = event.getX(1);
				lastEvent[2] = event.getY(0);
				lastEvent[3] = event.getY(1);
				oldRotation = rotation(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {

				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM && event.getPointerCount() == 2) {
				float newDist = spacing(event);
				Log.d(TAG, "newDist=" + newDist);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					float scale = newDist / oldDist;
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
				if (lastEvent != null) {
					newRot = rotation(event);
					// The rotation is the change since pinch start, e.g. 30° to 45° turns 15°,
					// about the view centre rather than the finger midpoint.
					float r = newRot - oldRotation;
					matrix.postRotate(r, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
				}

			} else if (mode == FRAME) {
				// Leaves FRAME for SCROLL once the finger moves more than 10px right and 5px down.
				if ((event.getX() - start.x) > 10 && (event.getY() - start.y) > 5) {
					mode = SCROLL;
				}
			}
			break;
		default:
			break;
		}

		// Applied on every event; returning true keeps MOVE and UP events coming to this listener.
		view.setImageMatrix(matrix);
		return true;
	}

	/**
	 * atan2 of the vector from finger 1 to finger 0, in degrees from -180 to 180.
	 */
	private float rotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	float oldDist = 1f;
	float newRot = 0f;
	float[] lastEvent = null;
	PointF mid = new PointF();

	Point start = new Point();

	private static final String TAG = "Touch";
	int mode = NONE;
	int modeScroll = NONE;

	/**
	 * Distance between the first two pointers, e.g. dx 30 and dy 40 give 50.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Makes sure the album directory exists, writes the Picture capture through AndroidFileIO as a
	 * quality-100 JPEG named by the current millisecond, scans it into the media store, stores its
	 * path for sharing, and recycles the bitmap.
	 */
	private void SavePic() {

		File f = Global.mAlbumStorageDirFactory.getAlbumStorageDir(getString(R.string.album_name));

		if (!f.exists()) {
			f.mkdirs();
		}
		Bitmap bitmap = getViewBitmap(Picture);

		FileIO files = new AndroidFileIO(this);
		OutputStream outStream = null;
		try {
			String name = "PhotoFrame_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
			outStream = files.writeFile(name);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.flush();
			outStream.close();

			new SingleMediaScanner(this, files.returnFile(name), Global.mCurrentPhotoPath);
			Toast.makeText(this, "Image saved!", Toast.LENGTH_SHORT).show();
			selectedImagePathTw = files.returnFile(name).getAbsolutePath();
			bitmap.recycle();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				outStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

	}

	/**
	 * Turns on the drawing cache with a transparent background, copies the cached bitmap so it
	 * outlives destroyDrawingCache, then restores the view's cache settings; it returns null when
	 * no cache can be built.
	 */
	private Bitmap getViewBitmap(View v) {
		v.clearFocus();
		v.setPressed(false);

		boolean willNotCache = v.willNotCacheDrawing();
		v.setWillNotCacheDrawing(false);
		int color = v.getDrawingCacheBackgroundColor();
		v.setDrawingCacheBackgroundColor(0);
		// A cache built with a non-zero background colour is discarded so it is rebuilt
		// transparent.
		if (color != 0) {
			v.destroyDrawingCache();
		}
		v.buildDrawingCache();
		Bitmap cacheBitmap = v.getDrawingCache();
		if (cacheBitmap == null) {
			return null;
		}

		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

		v.destroyDrawingCache();
		v.setWillNotCacheDrawing(willNotCache);
		v.setDrawingCacheBackgroundColor(color);

		return bitmap;

	}

	/**
	 * Records the path in Global.mCurrentPhotoPath for galleryAddPic after capture and for
	 * SavePic's media scan.
	 */
	private File setUpPhotoFile() throws IOException {

		File f = createImageFile();
		Global.mCurrentPhotoPath = f.getAbsolutePath();

		return f;
	}

	/**
	 * Gives names like IMG_<yyyyMMdd_HHmmss>_<random>.jpg; with a null album directory,
	 * createTempFile uses the default temp directory.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
		File albumF = getAlbumDir();
		Global.AlbumPath = getAlbumDir();
		File imageF = File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, albumF);
		return imageF;
	}

	/**
	 * mkdirs also returns false for an existing directory, so exists() tells real failure, which
	 * returns null, apart; an unmounted storage also returns null.
	 */
	private File getAlbumDir() {
		File storageDir = null;

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

			storageDir = Global.mAlbumStorageDirFactory.getAlbumStorageDir(getAlbumName());

			if (storageDir != null) {
				if (!storageDir.mkdirs()) {
					if (!storageDir.exists()) {
						Log.d("CameraSample", "failed to create directory");
						return null;
					}
				}
			}

		} else {
			Log.v(getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
		}

		return storageDir;
	}

	private String getAlbumName() {
		return getString(R.string.album_name);
	}

	/**
	 * Request 0 is a camera capture and 1 a gallery pick; every result, including cancelled ones,
	 * is also forwarded to FacebookHelper.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.messageSaved),
						Toast.LENGTH_LONG).show();
				handleBigCameraPhoto();

				File imgFile = new File(_SelectedImagePath);
				// check rotation angle...
				int orientation = ExifInterface.ORIENTATION_NORMAL;
				try {
					ExifInterface exif = new ExifInterface(selectedImagePath);
					String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
					orientation = orientString != null ? Integer.parseInt(orientString)
							: ExifInterface.ORIENTATION_NORMAL;
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Used only to check that the file decodes before readImage() loads it again.
				Bitmap b = decodeSampledBitmapFromFile(imgFile, Scrwidth, Scrheight);
				if (b != null) {
					readImage();
					matrix.set(resetMatrix);
					matrix.postTranslate(centarWcamera, centarHcamera);
					view.setImageMatrix(matrix);

				} else {
					Toast.makeText(this, getString(R.string.read_from_gallery_failed), Toast.LENGTH_LONG).show();
				}
				break;
			case 1:
				chosenImageUri = data.getData();

				try {
					// Any exception while resolving or loading, such as a URI without a file path,
					// ends in the failure toast.
					selectedImagePath = getPath(chosenImageUri);

					if (!checkIfImageIsURL(selectedImagePath)) {
						imgFile = new File(selectedImagePath);
						orientation = ExifInterface.ORIENTATION_NORMAL;
						try {
							ExifInterface exif = new ExifInterface(selectedImagePath);
							String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
							orientation = orientString != null ? Integer.parseInt(orientString)
									: ExifInterface.ORIENTATION_NORMAL;
						} catch (IOException e) {
							e.printStackTrace();
						}

						readImage(chosenImageUri);
						matrix.set(resetMatrix);
						matrix.postTranslate(centarW, centarH);
						view.setImageMatrix(matrix);

					} else {

						Toast.makeText(this, getString(R.string.read_from_gallery_failed), Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, getString(R.string.read_from_gallery_failed), Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
		if (fb != null)
			fb.onActivityRes(requestCode, resultCode, data);
	}

	/**
	 * Reads the DATA column of the URI's first row; managedQuery ties the cursor to the activity's
	 * lifecycle.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	private void handleBigCameraPhoto() {
		if (Global.mCurrentPhotoPath != null) {
			galleryAddPic();
		}

	}

	/**
	 * Broadcasts a media-scan request so the captured photo appears in the gallery.
	 */
	private void galleryAddPic() {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(Global.mCurrentPhotoPath);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		sendBroadcast(mediaScanIntent);
	}

	/**
	 * Recursively detaches background callbacks, then empties each view group after its children
	 * are processed.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}

	}

	/**
	 * Strip positions start at 0 while frame resources start at 1, so position 0 loads
	 * big_frame_1; storing the id enables Save and Share.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int pos, long id) {
		this.readImage(getResources().getIdentifier("big_frame_" + (pos + 1), "drawable", getPackageName()));
		IdSelectedMinFrame = (pos + 1);
	}

	/**
	 * Static entry point that lets code without an Editor1 reference trigger the interstitial
	 * through the current instance.
	 */
	public static void opaliReklamuNakonFbShare() {
		fireMCInterstitial();
	}

}
