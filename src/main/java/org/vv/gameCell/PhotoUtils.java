package org.vv.gameCell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照、相册选图、读取图片
 */
public class PhotoUtils {

	/**
	 * 调用相机拍照，照片写入imageUri
	 */
	public static void takePicture(Activity activity, Uri imageUri, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		// The camera app writes through the FileProvider Uri, so it needs write access.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 打开相册选择一张图片
	 */
	public static void openPic(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Returns null when the Uri cannot be opened or does not hold an image.
	 */
	public static Bitmap getBitmapFromUri(Uri uri, Context context) {
		if (uri == null) {
			return null;
		}
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
