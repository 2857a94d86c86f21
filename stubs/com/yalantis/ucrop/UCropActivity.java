/*
 * Stand-in for uCrop, which no reachable registry serves: instead of an interactive crop screen,
 * its activity crops the input image at once, centred to the aspect ratio and scaled down to the
 * max size, writes it to the output Uri and returns RESULT_OK.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Bitmap source;
        try (InputStream in = getContentResolver().openInputStream(input)) {
            source = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            source = null;
        }
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, source.getWidth());
        float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, source.getHeight());
        // The largest centred rectangle of the aspect ratio.
        int w = source.getWidth();
        int h = Math.round(w * ratioY / ratioX);
        if (h > source.getHeight()) {
            h = source.getHeight();
            w = Math.round(h * ratioX / ratioY);
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
        float scale = Math.min(1f, Math.min(
                (float) intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, w) / w,
                (float) intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, h) / h));
        if (scale < 1f) {
            cropped = Bitmap.createScaledBitmap(cropped, Math.round(w * scale), Math.round(h * scale), true);
        }
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (IOException | RuntimeException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
