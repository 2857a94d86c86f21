/*
 * Runs with native graphics so pixel reads return what was drawn; covers square cropping,
 * resizing, decode sample sizes, thumbnails, saving and loading, and dip conversion in ImageUtils.
 */
package org.vv.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {

	/** Red with a green band between x = left and x = right. */
	static Bitmap banded(int width, int height, int left, int right) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		Paint green = new Paint();
		green.setColor(Color.GREEN);
		new Canvas(bitmap).drawRect(left, 0, right, height, green);
		return bitmap;
	}

	@Test
	public void cropAndResizeKeepTheCentreOrTheTop() {
		// A 400x300 image crops to its centre 300 square, x 50 to 350, which is exactly the green
		// band, so even column 0 is green.
		Bitmap square = ImageUtils.imageCrop(banded(400, 300, 50, 350));
		assertEquals(300, square.getWidth());
		assertEquals(300, square.getHeight());
		assertEquals(Color.GREEN, square.getPixel(0, 150));
		Bitmap resized = ImageUtils.resizeBitmap(Bitmap.createBitmap(800, 1200, Bitmap.Config.ARGB_8888), 400, 500);
		assertEquals(400, resized.getWidth());
		assertEquals(500, resized.getHeight());
		Bitmap small = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		// A source smaller than the target comes back as the same object, not scaled up.
		assertSame(small, ImageUtils.resizeBitmap(small, 400, 500));
	}

	static int sample(int width, int height, int minSide, int maxPixels) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = width;
		options.outHeight = height;
		return ImageUtils.computeSampleSize(options, minSide, maxPixels);
	}

	@Test
	public void sampleSizeRoundsUpToAPowerOfTwoThenToEights() {
		assertEquals(1, sample(4000, 3000, -1, -1));
		// 12 million pixels under a 1 million cap need a factor of at least sqrt(12), about 3.5,
		// which rounds up to 4; 9 million gives 3, also 4; 25 million gives 5, so 8; 169 million
		// gives 13, past 8, so the next multiple of 8, 16.
		assertEquals(4, sample(4000, 3000, -1, 1000000));
		assertEquals(4, sample(3000, 3000, -1, 1000000));
		assertEquals(8, sample(5000, 5000, -1, 1000000));
		assertEquals(16, sample(13000, 13000, -1, 1000000));
		// A minimum side of 500 allows min(4000 / 500, 3000 / 500) = 6, which rounds up to 8.
		assertEquals(8, sample(4000, 3000, 500, -1));
		// The pixel cap wins over the minimum side.
		assertEquals(8, sample(5000, 5000, 2000, 1000000));
	}

	@Test
	public void thumbnailsCropTheCentreAndPadASmallSource() {
		// The 1000x500 source crops to its centre 500 square, x 250 to 750, which is the green
		// band, so both edges of the 200 thumbnail are green.
		Bitmap thumb = ImageUtils.extractMiniThumb(banded(1000, 500, 250, 750), 200, 200, false);
		assertEquals(200, thumb.getWidth());
		assertEquals(200, thumb.getHeight());
		assertEquals(Color.GREEN, thumb.getPixel(2, 100));
		assertEquals(Color.GREEN, thumb.getPixel(197, 100));
		assertNull(ImageUtils.extractMiniThumb(null, 200, 200, false));
		Bitmap source = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
		source.eraseColor(Color.BLUE);
		// A 100x50 source with scaling up off is centred on a transparent 200x200 canvas: the
		// corner stays clear and the middle is blue.
		Bitmap padded = ImageUtils.transform(new Matrix(), source, 200, 200, false, false);
		assertEquals(200, padded.getWidth());
		assertEquals(0, Color.alpha(padded.getPixel(5, 5)));
		assertEquals(Color.BLUE, padded.getPixel(100, 100));
	}

	@Test
	public void savedBitmapLoadsBackSubsampledAndAMissingFileGivesNull() {
		Context context = RuntimeEnvironment.getApplication();
		File file = new File(context.getCacheDir(), "saved.jpg");
		ImageUtils.saveBitmap(Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888), file);
		// A sample size of 2 halves both sides, so 100x80 loads as 50x40.
		Bitmap loaded = ImageUtils.loadBitmap(file.getPath(), context, 2);
		assertEquals(50, loaded.getWidth());
		assertEquals(40, loaded.getHeight());
		// Counting this process's open descriptors around 20 loads checks that each load closes
		// its file.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 20; i++) {
			ImageUtils.loadBitmap(file.getPath(), context, 2);
		}
		assertTrue(new File("/proc/self/fd").list().length < open + 10);
		assertNull(ImageUtils.loadBitmap(new File(context.getCacheDir(), "none.jpg").getPath(), context, 2));
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void dipAndPxRoundToTheNearest() {
		Context context = RuntimeEnvironment.getApplication();
		// hdpi is density 1.5: 11 dip is 16.5 px, rounded to 17; 16 px is about 10.67 dip, rounded
		// to 11.
		assertEquals(17, ImageUtils.dip2px(context, 11));
		assertEquals(11, ImageUtils.px2dip(context, 16));
	}
}
