/*
 * Static Android bitmap helpers for square and centre cropping, width-limited resizing,
 * sample-size choice for decoding, JPEG saving, sampled loading from a path and dp/px conversion.
 * The methods share no state; computeSampleSize rounds the value from computeInitialSampleSize,
 * and extractMiniThumb hands its cropping to transform. Some methods return their input bitmap
 * unchanged and transform recycles bitmaps when asked, so a caller must check which object came
 * back before recycling or reusing the source.
 */
package org.vv.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 * 
 */
public class ImageUtils {
    /**
     * 图片裁剪
     * 
     * @param source
     * @return
     */
    public static Bitmap imageCrop( Bitmap source ) {
        int w = source.getWidth();
        int h = source.getHeight();
        // Largest centred square: a 400×300 source gives wh = 300, retX = 50, retY = 0.
        int wh = w > h ? h : w;
        int retX = w > h ? ( w - h ) / 2 : 0;//基于原图，取正方形左上角x坐标
        int retY = w > h ? 0 : ( h - w ) / 2;
        return Bitmap.createBitmap( source, retX, retY, wh, wh, null, false );
    }

    public static Bitmap resizeBitmap( Bitmap bit, int width, int height ) {//等比缩放
        //bit 为原始图片
        //width 新的宽度

        int w = bit.getWidth();
        int h = bit.getHeight();

        // Returned as is only when both sides are strictly smaller; a side equal to its limit
        // continues below.
        if ( w < width && h < height )
            return bit;//原始图片宽高都小于新的宽高，返回原始图片

        Bitmap result = bit;

        // Shrinks to exactly width and scales the height by the same ratio: 1000×800 into width
        // 500 gives changeValue 2.0 and 500×400. A narrower image is never enlarged.
        if ( w > width ) {
            double changeValue = ( double ) w / width;//等比缩放，计算 缩放比例
            w = width;
            h = ( int ) Math.floor( h / changeValue );//新的宽适配
            result = Bitmap.createScaledBitmap( bit, w, h, false );//等比缩放
        }

        // A height still over the limit is cut to its top height rows, not scaled: 500×900 with
        // height 600 keeps rows 0..599.
        if ( h > height ) {
            result = Bitmap.createBitmap( result, 0, 0, w, height );
        }

        return result;//返回缩放后的图片
    }

    /**
     * Rounds up to a power of two when the initial size is at most 8 (3 becomes 4, 5 becomes 8)
     * and to a multiple of 8 above that (9 becomes 16, 17 becomes 24).
     */
    public static int computeSampleSize( BitmapFactory.Options options,
            int minSideLength, int maxNumOfPixels ) {
        int initialSize = computeInitialSampleSize( options, minSideLength,
                maxNumOfPixels );
        int roundedSize;
        if ( initialSize <= 8 ) {
            roundedSize = 1;
            while ( roundedSize < initialSize ) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = ( initialSize + 7 ) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * 计算样本大小
     * @param options
     * @param minSideLength
     * @param maxNumOfPixels
     * @return
     */
    private static int computeInitialSampleSize( BitmapFactory.Options options,
            int minSideLength, int maxNumOfPixels ) {
        // Reads outWidth and outHeight, so options must already hold the image size; -1 turns
        // either limit off.
        double w = options.outWidth;
        double h = options.outHeight;
        // Smallest factor keeping the decoded pixel count within maxNumOfPixels: 4000×3000 with
        // 1,000,000 gives ceil(sqrt(12)) = 4.
        int lowerBound = ( maxNumOfPixels == -1 ) ? 1 : ( int ) Math.ceil( Math
                .sqrt( w * h / maxNumOfPixels ) );
        // Largest factor keeping both decoded sides at least minSideLength: 4000×3000 with 500
        // gives min(8, 6) = 6; without that limit it is 128.
        int upperBound = ( minSideLength == -1 ) ? 128 : ( int ) Math.min(
                Math.floor( w / minSideLength ),
                Math.floor( h / minSideLength ) );
        // When the limits conflict the pixel limit wins; otherwise a set side limit returns
        // upperBound, 6 in the example above.
        if ( upperBound < lowerBound ) {
            return lowerBound;
        }
        if ( ( maxNumOfPixels == -1 ) && ( minSideLength == -1 ) ) {
            return 1;
        } else if ( minSideLength == -1 ) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * 切割图片为正方形
     * @param source
     * @param width
     * @param height
     * @param recycleOriginal
     * @return
     */
    public static Bitmap extractMiniThumb( Bitmap source, int width, int height,
            boolean recycleOriginal ) {
        if ( source == null ) {
            return null;
        }

        // 600×900 with width 200 gives 1/3. transform overwrites this matrix's scale or drops it,
        // so the scale it computes is the one applied.
        float changeScale = 0.0f;
        // 取出图片较短的一边，这样按照比例切割后才能够最大截图
        if ( source.getWidth() < source.getHeight() ) {
            changeScale = width / ( float ) source.getWidth();
        } else {
            changeScale = height / ( float ) source.getHeight();
        }
        Matrix matrix = new Matrix();
        matrix.setScale( changeScale, changeScale );
        // 中心点切割
        return transform( matrix, source, width, height, true, recycleOriginal );
    }

    /**
     * 基于中心点切割图片
     * @param scaler 比例
     * @param source 图片源
     * @param targetWidth 期望宽度
     * @param targetHeight 期望高度
     * @param scaleUp
     * @param recycle 是否回收
     * @return
     */
    public static Bitmap transform( Matrix scaler, Bitmap source,
            int targetWidth, int targetHeight, boolean scaleUp, boolean recycle ) {
        // The passed matrix is changed in place by setScale below.
        Matrix scaler2 = scaler;
        int deltaX = source.getWidth() - targetWidth;
        int deltaY = source.getHeight() - targetHeight;
        if ( !scaleUp && ( deltaX < 0 || deltaY < 0 ) ) {
            /**
             * In this case the bitmap is smaller, at least in one dimension,
             * than the target.  Transform it by placing as much of the image
             * as possible into the target and leaving the top/bottom or
             * left/right (or both(!)) margins transparent.
             * 在本例中，位图更小，至少在一个维度，比目标。通过放置尽可能多的图像改变它
             *  并在目标和离开顶部/底部。或左/右（或两者（）的边缘透明。
             */
            Bitmap b2 = Bitmap.createBitmap( targetWidth, targetHeight,
                    Bitmap.Config.ARGB_8888 );
            Canvas c = new Canvas( b2 );

            // For a 100×300 source and a 200×200 target: deltaXHalf 0, deltaYHalf 50, src
            // (0,50,100,250), dstX 50, dstY 0, dst (50,0,150,200).
            int deltaXHalf = Math.max( 0, deltaX / 2 );
            int deltaYHalf = Math.max( 0, deltaY / 2 );
            Rect src = new Rect( deltaXHalf,
                    deltaYHalf,
                    deltaXHalf +
                            Math.min( targetWidth, source.getWidth() ),
                    deltaYHalf +
                            Math.min( targetHeight, source.getHeight() ) );
            int dstX = ( targetWidth - src.width() ) / 2;
            int dstY = ( targetHeight - src.height() ) / 2;
            Rect dst = new Rect( dstX,
                    dstY,
                    targetWidth - dstX,
                    targetHeight - dstY );
            c.drawBitmap( source, src, dst, null );
            if ( recycle ) {
                source.recycle();
            }
            return b2;
        }
        float bitmapWidthF = source.getWidth();
        float bitmapHeightF = source.getHeight();

        float bitmapAspect = bitmapWidthF / bitmapHeightF;
        float viewAspect = ( float ) targetWidth / targetHeight;

        // A bitmap wider than the target's shape is scaled to the target height so its width
        // overflows, otherwise to the target width; a factor from 0.9 to 1 is skipped and the crop
        // below trims the extra pixels. E.g. 800×600 into 200×200 scales by 1/3.
        if ( bitmapAspect > viewAspect ) {
            float scale = targetHeight / bitmapHeightF;
            if ( scale < .9F || scale > 1F ) {
                scaler2.setScale( scale, scale );
            } else {
                scaler2 = null;
            }
        } else {
            float scale = targetWidth / bitmapWidthF;
            if ( scale < .9F || scale > 1F ) {
                scaler2.setScale( scale, scale );
            } else {
                scaler2 = null;
            }
        }

        Bitmap b1;
        if ( scaler2 != null ) {
            // 缩放时开启过滤
            b1 = Bitmap.createBitmap( source, 0, 0, source.getWidth(),
                    source.getHeight(), scaler2, true );
        } else {
            b1 = source;
        }

        // The source is recycled only when a scaled copy replaced it; otherwise b1 is the source.
        if ( recycle && b1 != source ) {
            source.recycle();
        }

        // Centre crop of the overflow: a scaled bitmap about 267×200 gives dx1 = 67 and starts at
        // x = 33.
        int dx1 = Math.max( 0, b1.getWidth() - targetWidth );
        int dy1 = Math.max( 0, b1.getHeight() - targetHeight );

        Bitmap b2 = Bitmap.createBitmap( b1, dx1 / 2, dy1 / 2, targetWidth,
                targetHeight );

        // Once b2 is a separate bitmap, b1 is freed when recycling was asked or when b1 is an
        // intermediate scaled copy, the latter even with recycle false.
        if ( b2 != b1 ) {
            if ( recycle || b1 != source ) {
                b1.recycle();
            }
        }
        return b2;
    }

    /**
     * Writes JPEG at quality 100; failures are only printed, so the caller gets no signal. Closing
     * the buffered stream also closes the file stream it wraps.
     */
    public static void saveBitmap( Bitmap bitmap, File file ) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream( file );
            bos = new BufferedOutputStream( fos );
            bitmap.compress( Bitmap.CompressFormat.JPEG, 100, bos );
            bos.flush();
        } catch ( FileNotFoundException e ) {
            e.printStackTrace();
        } catch ( IOException e ) {
            e.printStackTrace();
        } finally {
            if ( bos != null ) {
                try {
                    bos.close();
                } catch ( IOException e ) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 生成并读取bitmap
     * 
     * @param imagePath
     * @param context
     * @return
     */
    public static Bitmap loadBitmap( String imagePath, Context context,
            int sampleSize ) {
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel and has no alpha.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inSampleSize = sampleSize;
        try ( FileInputStream fis = new FileInputStream( imagePath ) ) {
            bitmap = BitmapFactory.decodeStream( fis, null, opts );
        } catch ( IOException e ) {
            // 文件不存在时返回null
            return null;
        }
        // Also null when decodeStream cannot decode the file.
        return bitmap;
    }

    public static int dip2px( Context context, float dpValue ) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive results to the nearest integer: 10.3 dp at
        // density 2 gives 20.6 + 0.5, so 21.
        return ( int ) ( dpValue * scale + 0.5f );
    }

    public static int px2dip( Context context, float pxValue ) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding: 45 px at density 3 gives 15.5, so 15.
        return ( int ) ( pxValue / scale + 0.5f );
    }
}
