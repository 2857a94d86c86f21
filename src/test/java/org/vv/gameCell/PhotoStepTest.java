/*
 * Adds a custom step through the home screen's camera button. choose taps the button and a source
 * in its dialog and returns the intent sent; the test then plays that source by writing a photo
 * and handing a result back. crop runs the crop activity the app started next and returns its
 * result to the home screen. The tests then check the grid, index.xml, the saved image sizes and
 * the images dir, including that cancelling adds nothing.
 */
package org.vv.gameCell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.vv.business.XmlUtils;
import org.vv.vo.Game;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

/** A new custom step from the camera or the album, through the crop screen. */
@RunWith(RobolectricTestRunner.class)
public class PhotoStepTest {
	MainActivity home;
	ShadowActivity shadowHome;
	GridView grid;

	@Before
	public void openHome() throws Exception {
		home = (MainActivity) Launch.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
		shadowHome = shadowOf(home);
		grid = home.findViewById(R.id.gv_catelog);
		Launch.waitForGrid(grid);
	}

	/** Taps the camera button and a source in its dialog; returns the intent the app sent. */
	Intent choose(int button) {
		// GameActivityTest.click taps the camera button, then the chosen source in the dialog that
		// opens.
		GameActivityTest.click(home.findViewById(R.id.iv_camera));
		GameActivityTest.click(ShadowDialog.getLatestDialog().findViewById(button));
		return shadowHome.getNextStartedActivityForResult().intent;
	}

	static void writePhoto(OutputStream out) throws Exception {
		// 1200×1000 is not square, so the 800×800 result below shows the saved image was made
		// square.
		Bitmap photo = Bitmap.createBitmap(1200, 1000, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** Runs the crop screen that the app started and hands its result back. */
	Intent crop(boolean done) throws Exception {
		// The crop request is the next for-result intent started after the source's result was
		// handed back.
		Intent request = shadowHome.getNextStartedActivityForResult().intent;
		assertEquals(UCropActivity.class.getName(), request.getComponent().getClassName());
		Activity cropper = Launch.start(request).get();
		// The crop activity finishes during setup with no input, so its result is ready to
		// forward.
		assertTrue(cropper.isFinishing());
		// When done is false the cropper's own result code is replaced with RESULT_CANCELED, while
		// its result intent is still passed.
		shadowHome.receiveResult(request, done ? shadowOf(cropper).getResultCode() : Activity.RESULT_CANCELED,
				shadowOf(cropper).getResultIntent());
		// Runs what the home screen posted while handling the crop result.
		shadowOf(Looper.getMainLooper()).idle();
		return request;
	}

	@Test
	public void cameraPhotoBecomesAPlayableCustomStep() throws Exception {
		Intent camera = choose(R.id.btn_camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The capture target is photo.jpg under the provider's cache root, so the photo written
		// below lands in the cache dir through FileProvider.openFile.
		assertEquals("content://org.vv.gameCell.fileprovider/cache/photo.jpg", output.toString());
		writePhoto(home.getContentResolver().openOutputStream(output));
		// Null data: the app has to read the photo from the EXTRA_OUTPUT Uri it chose.
		shadowHome.receiveResult(camera, Activity.RESULT_OK, null);
		Thread[] addedOn = new Thread[1];
		// Swapped in before cropping, so the insert of the new step records its thread; the check
		// below needs it to be the main looper's thread.
		home.steps = new ArrayList<Game>(home.steps) {
			@Override
			public void add(int index, Game step) {
				addedOn[0] = Thread.currentThread();
				super.add(index, step);
			}
		};
		crop(true);
		assertSame(home.progressDialog, ShadowDialog.getLatestDialog());
		// The step is added in the background behind this dialog; its dismissal marks the end.
		Launch.waitFor(() -> !home.progressDialog.isShowing());
		assertSame(Looper.getMainLooper().getThread(), addedOn[0]);
		assertFalse(home.progressDialog.isShowing());
		assertEquals(25, grid.getCount());
		Game step = XmlUtils.getAllStep(new File(home.getFilesDir(), "index.xml")).get(0);
		assertTrue(step.isCustom());
		assertEquals(0, step.getDifficult());
		assertEquals(step.getImgName(), home.steps.get(0).getImgName());
		assertEquals("s_" + step.getImgName(), step.getThumbImgName());
		// inJustDecodeBounds reads only the size; the same Options object is reused, so the second
		// decode overwrites outWidth and outHeight.
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(new File(home.getExternalFilesDir("images"), step.getImgName()).getPath(), size);
		assertEquals(800, size.outWidth);
		assertEquals(800, size.outHeight);
		BitmapFactory.decodeFile(new File(home.getExternalFilesDir("images"), step.getThumbImgName()).getPath(), size);
		assertEquals(200, size.outWidth);
		assertEquals(200, size.outHeight);
		grid.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_easy).performClick();
		GameActivity game = (GameActivity) Launch.start(shadowHome.getNextStartedActivity()).get();
		// The new step opens in the game with easy and its image is scaled to the game's width.
		assertEquals(game.newWidth, game.resizedBitmap.getWidth());
	}

	@Test
	public void albumPictureIsCopiedThenCropped() throws Exception {
		Intent album = choose(R.id.btn_pic);
		assertEquals(Intent.ACTION_PICK, album.getAction());
		File picked = new File(home.getCacheDir(), "picked.jpg");
		writePhoto(new FileOutputStream(picked));
		shadowHome.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		File tmp = new File(home.getExternalFilesDir("images"), "tmp.jpg");
		// The picked file is copied byte for byte into images/tmp.jpg before the crop starts, and
		// that copy is the crop's input.
		assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(tmp.toPath()));
		Intent request = crop(true);
		assertEquals(Uri.fromFile(tmp), request.getParcelableExtra("com.yalantis.ucrop.InputUri"));
		Launch.waitFor(() -> grid.getCount() == 25);
		assertEquals(25, grid.getCount());
	}

	@Test
	public void cancelledCameraOrCropAddsNothing() throws Exception {
		Intent camera = choose(R.id.btn_camera);
		shadowHome.receiveResult(camera, Activity.RESULT_CANCELED, null);
		// A cancelled camera starts no crop.
		assertNull(shadowHome.getNextStartedActivityForResult());
		camera = choose(R.id.btn_camera);
		writePhoto(home.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		shadowHome.receiveResult(camera, Activity.RESULT_OK, null);
		crop(false);
		// The sleep gives background work time to post, so an unwanted insert would show in the
		// asserts.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(24, grid.getCount());
		// A cancelled crop leaves no file in the images dir, tmp included.
		assertEquals(0, home.getExternalFilesDir("images").listFiles().length);
	}
}
