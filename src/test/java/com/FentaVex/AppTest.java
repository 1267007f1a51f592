/*
 * Robolectric tests that drive the app in landscape. Most of them build Home, press a button,
 * answer the started request with a prepared result, then build Editor1 from the Intent that Home
 * starts. The helpers write green JPEGs with an optional EXIF orientation, turn files into gallery
 * Uris, send synthetic touches and read the shown bitmap and the image matrix. Static state such
 * as the Global fields and the package manager's camera feature carries over between steps in a
 * test, so the feature must be set before a Camera click.
 */
package com.FentaVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ironsource.mobilcore.MobileCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Each use of the app, started from the launcher. The test plays the device: its gallery (a
 * content provider whose Uris carry the file path), its camera (writing the photo where it is
 * asked to) and its apps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class AppTest {

	/** The device's gallery: content://gallery/<file path>, with that path in its DATA column. */
	public static class Gallery extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { uri.getPath() });
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// A missing file throws FileNotFoundException, which is the unreadable case in the
			// gallery failure test.
			return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			// Every Uri reports JPEG, whatever the file holds.
			return "image/jpeg";
		}

		/**
		 * Writes are not supported: insert, delete and update change nothing.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void device() {
		// Registers the provider under the authority gallery, so the Uris from picked resolve to
		// it.
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Writes a solid green bitmap at JPEG quality 90. When orientation is given, it writes that
	 * EXIF orientation string back into the file; the tests pass "6" and expect width and height
	 * to swap.
	 */
	static File jpeg(File file, int width, int height, String orientation) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		if (orientation != null) {
			ExifInterface exif = new ExifInterface(file.getAbsolutePath());
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
			exif.saveAttributes();
		}
		return file;
	}

	static Uri picked(File file) {
		return Uri.parse("content://gallery" + file.getAbsolutePath());
	}

	File photo(int width, int height, String orientation) throws IOException {
		// The cache dir keeps test photos out of the album, and each call gets a new name.
		return jpeg(File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir()), width,
				height, orientation);
	}

	/** Starts the launcher, presses its button, answers the started request and opens what it starts. */
	Editor1 fromHome(int button, Intent result) {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(button).performClick();
		ShadowActivity shadow = shadowOf(home);
		// Replying with the same Intent that Home started sends the result to Home's
		// onActivityResult under its request code.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
		// Home starts Editor1 with plain startActivity, so it is taken from the started list, not
		// the for-result one.
		return Robolectric.buildActivity(Editor1.class, shadow.getNextStartedActivity()).setup().get();
	}

	static Home homeCamera(boolean hasCamera) {
		// Must come before the click, because Home checks the feature each time Camera is pressed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, hasCamera);
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.Camera).performClick();
		return home;
	}

	Editor1 galleryEditor() throws IOException {
		// A 400x200 photo with no EXIF orientation.
		return fromHome(R.id.Gallery, new Intent().setData(picked(photo(400, 200, null))));
	}

	static Bitmap shown(Editor1 editor) {
		// Throws when the image view holds no drawable, so the failed-read tests check getDrawable
		// directly.
		return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.image)).getDrawable()).getBitmap();
	}

	static float[] matrixValues(Editor1 editor) {
		// Row-major 3x3 values, indexed by constants such as Matrix.MTRANS_X and MSCALE_X.
		float[] values = new float[9];
		((ImageView) editor.findViewById(R.id.image)).getImageMatrix().getValues(values);
		return values;
	}

	static void idle() {
		// Runs every task queued on the main looper, so posted work, layout included, is done
		// before the next step.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static void chooseThirdFrame(Editor1 editor) {
		editor.findViewById(R.id.Okvir).performClick();
		// Idling lets the strip lay out, so its height is real and its children exist before the
		// tap.
		idle();
		View strip = editor.findViewById(R.id.scrollTraka);
		int size = strip.getHeight();
		long now = SystemClock.uptimeMillis();
		// Each child is as wide as the strip is high, so x at 2.5 heights lands mid-way in the
		// child at index 2. With height 48 that is x 120, inside 96 to 144.
		strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2.5f * size, size / 2f, 0));
		// The matching up, 10 ms later at the same point, completes a single tap for the strip's
		// GestureDetector.
		strip.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 2.5f * size, size / 2f, 0));
	}

	static void installApp(String packageName) throws Exception {
		// Fakes an installed activity named <package>.Share that takes image/jpeg ACTION_SEND in
		// the default category, which lets resolveActivity find an intent limited to that package.
		ComponentName component = new ComponentName(packageName, packageName + ".Share");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/jpeg");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
	}

	static void share(Editor1 editor, String text, int button) {
		editor.findViewById(R.id.Share).performClick();
		// The test relies on the Share button opening an AlertDialog whose view is an EditText;
		// the text typed into it is what the tests later expect in EXTRA_TEXT.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		// The button picks the target: the tests use positive for com.twitter.android and negative
		// for com.facebook.katana.
		dialog.getButton(button).performClick();
		idle();
	}

	static void assertSends(Intent send, String packageName, String text) {
		assertEquals(packageName, send.getPackage());
		assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
		// Reads the stream Uri's path as a file on disk and requires it to hold bytes.
		assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
	}

	static File album() {
		// Uses the literal album name, which must equal R.string.album_name for the camera and
		// save tests to match folders.
		return Global.mAlbumStorageDirFactory.getAlbumStorageDir("PhotoFrame");
	}

	@Test
	public void galleryPhotoOpensEditorTurnedScaledAndCentred() throws Exception {
		Editor1 editor = fromHome(R.id.Gallery, new Intent().setData(picked(photo(400, 200, "6"))));
		// 400x200 turned by 90 degrees is 200x400; the 470x320 screen's height gives 0.8.
		Bitmap bitmap = shown(editor);
		assertEquals(160, bitmap.getWidth());
		assertEquals(320, bitmap.getHeight());
		// 385.4 is 0.82 of the 470 width; half of it minus half the 160 bitmap width gives 192.7 -
		// 80 = 112.7.
		assertEquals(470 * 0.82f / 2 - 80, matrixValues(editor)[Matrix.MTRANS_X], 0.01f);
		// The editor must have shown the stickee unit by the end of setup.
		assertTrue(MobileCore.isStickeeShowing());
	}

	@Test
	public void galleryPathHoldingHttpOrUnreadableIsNotRead() throws Exception {
		// Both Uris must end with the failure toast and no drawable: the first path holds http,
		// the second names no file.
		Editor1 editor = fromHome(R.id.Gallery, new Intent().setData(Uri.parse("content://gallery/http/x.jpg")));
		assertEquals(editor.getString(R.string.read_from_gallery_failed), ShadowToast.getTextOfLatestToast());
		assertNull(((ImageView) editor.findViewById(R.id.image)).getDrawable());
		// Clearing the toasts makes the next check about the second editor only.
		ShadowToast.reset();
		editor = fromHome(R.id.Gallery, new Intent().setData(Uri.parse("content://gallery/gone/x.jpg")));
		assertEquals(editor.getString(R.string.read_from_gallery_failed), ShadowToast.getTextOfLatestToast());
		assertNull(((ImageView) editor.findViewById(R.id.image)).getDrawable());
	}

	@Test
	public void cameraPhotoOpensEditor() throws Exception {
		ShadowActivity shadow = shadowOf(homeCamera(true));
		Intent capture = shadow.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		File target = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(album(), target.getParentFile());
		// Here the test plays the camera and fills that file with a 200x100 JPEG with orientation
		// "6" before it answers.
		jpeg(target, 200, 100, "6");
		// The data is null, as from a real capture; Home reads the path from
		// Global.mCurrentPhotoPath instead.
		shadow.receiveResult(capture, Activity.RESULT_OK, null);
		Editor1 editor = Robolectric.buildActivity(Editor1.class, shadow.getNextStartedActivity()).setup().get();
		// Turned to 100x200, then the default case fits it into 385.4x320: 1.6.
		assertEquals(160, shown(editor).getWidth());
		assertEquals(320, shown(editor).getHeight());

		// A capture that left no file is told.
		shadow = shadowOf(homeCamera(true));
		capture = shadow.getNextStartedActivityForResult().intent;
		// Deleting the temp file leaves the stored path with nothing to read.
		new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).delete();
		shadow.receiveResult(capture, Activity.RESULT_OK, null);
		editor = Robolectric.buildActivity(Editor1.class, shadow.getNextStartedActivity()).setup().get();
		// The missing camera file reuses the gallery failure text.
		assertEquals(editor.getString(R.string.read_from_gallery_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noCameraIsToldOnBothScreens() throws Exception {
		Home home = homeCamera(false);
		// With no camera, no activity is started and only the toast appears.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(home.getString(R.string.noCamera), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		Editor1 editor = galleryEditor();
		// The editor's Camera button runs the same check, and the feature is still off from
		// homeCamera(false).
		editor.findViewById(R.id.Camera).performClick();
		assertEquals(home.getString(R.string.noCamera), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editorGalleryReplacesThePhoto() throws Exception {
		Editor1 editor = galleryEditor();
		// Opening the strip first shows that pressing Gallery hides it again.
		editor.findViewById(R.id.Okvir).performClick();
		editor.findViewById(R.id.Gallery).performClick();
		assertEquals(View.INVISIBLE, editor.findViewById(R.id.scrollTraka).getVisibility());
		ShadowActivity shadow = shadowOf(editor);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A 100x100 pick replaces the photo in the same editor, with no new activity.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked(photo(100, 100, null))));
		// A square photo is scaled to the screen height.
		assertEquals(320, shown(editor).getWidth());
	}

	@Test
	public void editorCameraShowsTheCapturedPhoto() throws Exception {
		// galleryEditor never checks this feature, but the editor's Camera click does.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
		Editor1 editor = galleryEditor();
		ShadowActivity shadow = shadowOf(editor);
		editor.findViewById(R.id.Camera).performClick();
		Intent capture = shadow.getNextStartedActivityForResult().intent;
		File target = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(album(), target.getParentFile());
		// The editor names capture files as Home does, with the IMG_ prefix in the album, and
		// keeps the path in the same global.
		assertTrue(target.getName().startsWith("IMG_"));
		assertEquals(target.getAbsolutePath(), Global.mCurrentPhotoPath);
		jpeg(target, 100, 100, null);
		shadow.receiveResult(capture, Activity.RESULT_OK, null);
		// Once the capture is answered, the messageSaved toast is shown and the new photo is
		// displayed.
		assertEquals(editor.getString(R.string.messageSaved), ShadowToast.getTextOfLatestToast());
		assertEquals(320, shown(editor).getWidth());
	}

	@Test
	public void frameButtonOpensAndClosesTheStrip() throws Exception {
		Editor1 editor = galleryEditor();
		View strip = editor.findViewById(R.id.scrollTraka);
		View button = editor.findViewById(R.id.Okvir);
		button.performClick();
		assertEquals(View.VISIBLE, strip.getVisibility());
		// Each click toggles visibility and swaps the button background between the click and
		// normal drawables.
		assertEquals(R.drawable.button_frame_select_click, shadowOf(button.getBackground()).getCreatedFromResId());
		button.performClick();
		assertEquals(View.INVISIBLE, strip.getVisibility());
		assertEquals(R.drawable.button_frame_select, shadowOf(button.getBackground()).getCreatedFromResId());
	}

	@Test
	public void tapOnTheStripSetsThatFrame() throws Exception {
		Editor1 editor = galleryEditor();
		chooseThirdFrame(editor);
		// The tap on index 2 is stored as frame 3, since the drawables count from 1.
		assertEquals(3, editor.IdSelectedMinFrame);
		Bitmap frame = ((BitmapDrawable) editor.findViewById(R.id.Frame).getBackground()).getBitmap();
		// 64x48 fitted into 385.4x320.
		assertEquals(385, frame.getWidth());
		// Robolectric bitmaps record their source resource in the description; 385.4/64 is below
		// 320/48, so the width limits the fit.
		assertTrue(shadowOf(frame).getDescription().contains("drawable/big_frame_3 "));
	}

	@Test
	public void touchDragsAndPinchZoomsThePhoto() throws Exception {
		Editor1 editor = galleryEditor();
		View image = editor.findViewById(R.id.image);
		// The strip is opened first, so the test sees a touch on the photo close it.
		editor.findViewById(R.id.Okvir).performClick();
		float[] before = matrixValues(editor);
		long now = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.INVISIBLE, editor.findViewById(R.id.scrollTraka).getVisibility());
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 40, 30, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 40, 30, 0));
		float[] dragged = matrixValues(editor);
		// A move of 30 by 20 must shift the translation by exactly that.
		assertEquals(before[Matrix.MTRANS_X] + 30, dragged[Matrix.MTRANS_X], 0.01f);
		assertEquals(before[Matrix.MTRANS_Y] + 20, dragged[Matrix.MTRANS_Y], 0.01f);

		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// A second pointer goes down at x 200 with the first at 100, so the pinch starts with a
		// spacing of 100.
		image.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200));
		// The fingers move to 50 and 250, a spacing of 200, and the test expects a matrix scale of
		// 2.
		image.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 50, 250));
		assertEquals(2f, matrixValues(editor)[Matrix.MSCALE_X], 0.01f);
	}

	/**
	 * Both pointers sit at y 100 with ids 0 and 1; action may carry a pointer index in its upper
	 * bits, as in the POINTER_DOWN call.
	 */
	static MotionEvent twoFingers(int action, float x0, float x1) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = i == 0 ? x0 : x1;
			coords[i].y = 100;
		}
		long now = SystemClock.uptimeMillis();
		// Pointer count 2, precision 1 in x and y, and 0 for meta state, buttons, device, edge
		// flags, source and flags.
		return MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void saveWritesTheFramedPictureOnceAFrameIsChosen() throws Exception {
		Editor1 editor = galleryEditor();
		File[] before = album().listFiles();
		editor.findViewById(R.id.Save).performClick();
		// With no frame chosen, Save must write nothing; listFiles is null while the album folder
		// is missing, and that counts as 0.
		assertEquals(before == null ? 0 : before.length, album().listFiles() == null ? 0 : album().listFiles().length);

		chooseThirdFrame(editor);
		editor.findViewById(R.id.Save).performClick();
		// Pins the literal toast text rather than a string resource.
		assertEquals("Image saved!", ShadowToast.getTextOfLatestToast());
		File saved = new File(editor.selectedImagePathTw);
		assertEquals(album(), saved.getParentFile());
		// For example PhotoFrame_1234.jpg in the album folder.
		assertTrue(saved.getName().matches("PhotoFrame_\\d+\\.jpg"));
		assertTrue(saved.length() > 0);
		// The saved path must be among those given to the media scanner.
		assertTrue(org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths()
				.contains(saved.getAbsolutePath()));
	}

	@Test
	public void twitterShareSendsTextAndSavedPictureOrAsksToInstall() throws Exception {
		Editor1 editor = galleryEditor();
		chooseThirdFrame(editor);
		share(editor, "hello", AlertDialog.BUTTON_POSITIVE);
		// Before the com.twitter.android package exists, the positive button leads to a dialog
		// asking for an install.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("install"));

		installApp("com.twitter.android");
		// A second app that takes image/jpeg checks that the send is limited to
		// com.twitter.android, not offered to any sender.
		installApp("com.example.mail");
		share(editor, "hello", AlertDialog.BUTTON_POSITIVE);
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The send is wrapped in a chooser, and its EXTRA_INTENT carries the package, the text and
		// the file.
		assertSends(chooser.getParcelableExtra(Intent.EXTRA_INTENT), "com.twitter.android", "hello");
	}

	@Test
	public void facebookShareSendsTextAndPicture() throws Exception {
		Editor1 editor = galleryEditor();
		chooseThirdFrame(editor);
		share(editor, "hi", AlertDialog.BUTTON_NEGATIVE);
		// Before the install, the negative button only shows the not-installed toast.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("not installed"));
		installApp("com.facebook.katana");
		share(editor, "hi", AlertDialog.BUTTON_NEGATIVE);
		// Started for result, as FacebookHelper does with SHARE_REQUEST.
		assertSends(shadowOf(editor).getNextStartedActivityForResult().intent, "com.facebook.katana", "hi");
	}

	@Test
	public void backFinishesTheEditor() throws Exception {
		Editor1 editor = galleryEditor();
		editor.onBackPressed();
		// onBackPressed must finish the editor.
		assertTrue(editor.isFinishing());
	}
}
