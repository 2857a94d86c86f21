/*
 * Loads framed game thumbnails off the UI thread and caches them by thumbnail name through soft
 * references. loadDrawable returns a cached bitmap at once, or starts a worker thread that builds
 * the framed image and posts it to a Handler. The Handler's callback caches the result and passes
 * it to the most recently registered ImageCallback. Because the Handler is created together with
 * the loader, the loader must be built on a thread with a Looper, and that thread is where the
 * cache is read and written.
 */
package org.vv.gameCell.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.vv.business.ImageUtils;
import org.vv.gameCell.R;
import org.vv.vo.Game;

public class AsyncImageLoader {

	/**
	 * Soft references let the runtime reclaim cached bitmaps under memory pressure; a cleared
	 * reference counts as a miss.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache;
	ImageCallback imageCallback;
	Handler handler = new Handler(new MyHandlerCallback());
	Context context;

	public AsyncImageLoader(Context context) {
		this.context = context;
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
	}

	public Bitmap loadDrawable(final Game game, ImageCallback imgCallback) {
		// A single shared callback: each call replaces it, so results of earlier pending loads go
		// to the newest callback.
		imageCallback = imgCallback;
		if (imageCache.containsKey(game.getThumbImgName())) {
			SoftReference<Bitmap> softReference = imageCache.get(game.getThumbImgName());
			Bitmap d = softReference.get();
			if (d != null)
				return d;
		}
		// A miss returns null now and starts a new thread per call, so repeated requests for one
		// name before the first finishes load it again.
		new LoadImage(game).load();
		return null;
	}

	class LoadImage {
		private Game game;

		public LoadImage(Game game) {
			this.game = game;
		}

		public void load() {
			new Thread() {
				@Override
				public void run() {
					Bitmap bitmap = loadFramedThumbnail(game);
					// The bitmap travels as msg.obj and its name in the data bundle, so the
					// handler can key the cache without the Game.
					Message message = handler.obtainMessage(0x2000, bitmap);
					Bundle bundle = new Bundle();
					bundle.putString("thumbName", game.getThumbImgName());
					message.setData(bundle);
					handler.sendMessage(message);
				}
			}.start();
		}
	}

	class MyHandlerCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0x2000) {
				String thumbName = msg.getData().getString("thumbName");
				// Cached here on the UI thread, where loadDrawable reads it. A null result is
				// cached too. Its reference reads as null, so the next request loads again.
				imageCache.put(thumbName, new SoftReference<Bitmap>((Bitmap) msg.obj));
				imageCallback.imageLoaded((Bitmap) msg.obj, thumbName);
			}
			return true;
		}

	}

	/**
	 * For custom games the thumbnail comes from the app's external images folder, where it is
	 * built and saved from the full image on first use; built-in games read it from the classpath
	 * under org/vv/data/. The result is a new bitmap the size of the frame.
	 */
	private Bitmap loadFramedThumbnail(Game game) {
		if (game.getThumbImgName() == null || "".equals(game.getThumbImgName())) { // 没有图片名称
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inSampleSize = 1; // 1为原图大小，2为原始图1/4大小，依此类推
		Bitmap thumbBitmap = null;
		if (game.isCustom()) {
			File thumbFile = new File(context.getExternalFilesDir("images"), game.getThumbImgName());
			if(!thumbFile.exists()) {
				File imgFile = new File(context.getExternalFilesDir("images"), game.getImgName());
				// Returns null when neither the thumbnail nor a readable full image exists.
				if (!imgFile.exists()) {
					return null;
				}
				Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
				if (bitmap == null) {
					return null;
				}
				// Each side is one fifth, so a 1000x800 image gives a 200x160 thumbnail; the
				// matrix scale of 0.2 fills exactly that canvas.
				Bitmap smallBitmap = Bitmap.createBitmap(bitmap.getWidth() / 5, bitmap.getHeight() / 5, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(smallBitmap);
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				Matrix matrix = new Matrix();
				matrix.postScale(0.2f, 0.2f);
				canvas.drawBitmap(bitmap, matrix, null);
				ImageUtils.saveBitmap(smallBitmap, thumbFile);
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			thumbBitmap = BitmapFactory.decodeFile(thumbFile.getAbsolutePath(),
					options);
		} else {
			try (InputStream stream = AsyncImageLoader.class.getClassLoader().getResourceAsStream("org/vv/data/" + game.getThumbImgName())) {
				thumbBitmap = BitmapFactory.decodeStream(stream, null, options);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Bitmap frameBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_photo_frame);
		Bitmap ret = Bitmap.createBitmap(frameBitmap.getWidth(), frameBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(ret);
		// Scaled to frame width on both sides, so the thumbnail is square and drawn from the
		// top-left corner. A thumbnail that can't be read leaves the frame empty.
		if (thumbBitmap != null) {
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(thumbBitmap, frameBitmap.getWidth(), frameBitmap.getWidth(), false);
			canvas.drawBitmap(scaledBitmap, 0, 0, null);
		}
		// Drawn after the thumbnail, so the frame lies on top of it.
		canvas.drawBitmap(frameBitmap, 0, 0, null);
		if (thumbBitmap != null) {
			if (!thumbBitmap.isRecycled()) {
				thumbBitmap.recycle();
				System.gc();
			}
		}
		if (!frameBitmap.isRecycled()) {
			frameBitmap.recycle();
			System.gc();
		}
		return ret;

	}
	
	

	public interface ImageCallback {
		public void imageLoaded(Bitmap bitmap, String thumbName);
	}
}
