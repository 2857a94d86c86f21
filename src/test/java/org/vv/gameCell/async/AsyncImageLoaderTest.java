/*
 * Tests AsyncImageLoader. loadDrawable returns null when nothing is cached and loads the thumbnail
 * in the background. It calls back on the main thread with a bitmap the size of the bg_photo_frame
 * drawable and caches it, so later calls return the same bitmap. The cache is written only when
 * the main looper runs the posted result.
 */
package org.vv.gameCell.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.vv.business.ImageUtils;
import org.vv.gameCell.Launch;
import org.vv.gameCell.R;
import org.vv.vo.Game;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AsyncImageLoaderTest {
	/**
	 * Set by the callback in load, cleared before each load.
	 */
	Bitmap delivered;
	Thread deliveredOn;

	Bitmap load(AsyncImageLoader loader, Game game) throws InterruptedException {
		delivered = null;
		// Null means not cached yet; the callback also gets the step's thumbnail name.
		assertNull(loader.loadDrawable(game, (bitmap, thumbName) -> {
			assertEquals(game.getThumbImgName(), thumbName);
			delivered = bitmap;
			deliveredOn = Thread.currentThread();
		}));
		Launch.waitFor(() -> delivered != null);
		// Under Robolectric the test thread is the main looper's, so this proves delivery on the
		// main thread.
		assertSame(Thread.currentThread(), deliveredOn);
		Bitmap frame = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.bg_photo_frame);
		// Every result is framed: its size equals the frame drawable's, whatever the thumbnail's
		// size.
		assertEquals(frame.getWidth(), delivered.getWidth());
		assertEquals(frame.getHeight(), delivered.getHeight());
		return delivered;
	}

	@Test
	public void builtInThumbnailComesFromTheClassPathAndIsCached() throws Exception {
		AsyncImageLoader loader = new AsyncImageLoader(RuntimeEnvironment.getApplication());
		Game game = new Game("p0.jpg", "sp0.jpg", 0, false);
		Bitmap framed = load(loader, game);
		// With the bitmap cached, the call returns it at once and needs no callback.
		assertSame(framed, loader.loadDrawable(game, null));
	}

	@Test
	public void cacheIsWrittenOnTheMainThread() throws Exception {
		AsyncImageLoader loader = new AsyncImageLoader(RuntimeEnvironment.getApplication());
		Game game = new Game("p0.jpg", "sp0.jpg", 0, false);
		AsyncImageLoader.ImageCallback ignore = (bitmap, thumbName) -> { };
		assertNull(loader.loadDrawable(game, ignore));
		// Waits until the background result is queued, but the looper has not yet run it.
		for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		// Still null: the cache is filled only when the main looper runs the posted result.
		assertNull(loader.loadDrawable(game, ignore));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(loader.loadDrawable(game, ignore));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void missingThumbnailGivesTheEmptyFrame() throws Exception {
		// No sp99.jpg exists, yet a frame-sized bitmap is still delivered.
		load(new AsyncImageLoader(RuntimeEnvironment.getApplication()), new Game("p99.jpg", "sp99.jpg", 0, false));
	}

	@Test
	public void customThumbnailIsMadeFromTheImageWhenMissing() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ImageUtils.saveBitmap(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888),
				new File(context.getExternalFilesDir("images"), "1000.jpg"));
		load(new AsyncImageLoader(context), new Game("1000.jpg", "s_1000.jpg", 0, true));
		// A custom step with no thumbnail file gets one written as s_1000.jpg beside its image.
		assertTrue(new File(context.getExternalFilesDir("images"), "s_1000.jpg").exists());
		assertNotNull(delivered);
	}
}
