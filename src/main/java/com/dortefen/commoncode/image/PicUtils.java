/*
 * Decodes, downsamples, rotates, crops, re-encodes and stores images for an Android app, mostly
 * through static helpers; resize and resizeAndReWriteByIsWIFI are the two instance methods. The
 * file loaders first decode bounds only, choose an inSampleSize, decode the pixels, and then pass
 * the bitmap through correctBitmapOreintation using the degree that getCorrectOreintation reads
 * from EXIF. getUploadImageByte chooses between the raw file bytes and a scaled JPEG re-encode by
 * file size, and can fill a six-slot info array on the way. getImageByPath and getPreviewImage
 * both write the static mPictureBytesSize and read it back to pick their sample size, and that
 * value persists between calls. The media-store helpers write a JPEG file first and then insert or
 * update the row that describes it.
 */
package com.dortefen.commoncode.image;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.draririo.vehiclecheck.util.DeviceInfoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Description : 图片工具类
 */
public final class PicUtils {
    /**
     * Target height in pixels for the preview made by getPreviewImage; the width follows the
     * aspect ratio.
     */
    private static final int PICTURE_HEIGHT = 190;
    /**
     * Byte budget per sample step when mPictureFileType is "image/png": a 1,200,000-byte file
     * gives inSampleSize 1200000 / 409600 = 2.
     */
    private static final int PICTURE_BYTES_SIZE_BIGGER = 400 * 1024;
    /**
     * Byte budget per sample step for every other type: a 250,000-byte file gives 250000 / 102400
     * = 2.
     */
    private static final int PICTURE_BYTES_SIZE = 100 * 1024;
    private static final String TAG = PicUtils.class.getSimpleName();
    /**
     * Compared with "image/png" to choose between the two byte budgets; its initial empty value
     * selects PICTURE_BYTES_SIZE.
     */
    private static String mPictureFileType = "";
    /**
     * Byte count of the stream last measured by getImageByPath or getPreviewImage. It is shared by
     * both and kept across calls, so a failed measurement reuses the previous value.
     */
    private static int mPictureBytesSize = 0;
    /**
     * Written by getPreviewImage as whole kilobytes followed by "K", never less than "1K".
     */
    private static String mPictureFileSize = "";

    /**
     * JPEG quality presets on the 0-100 scale; 70 is the default used by the two-argument
     * getResizedImageByte.
     */
    public static final int PHOTO_QUANLITY_META = 70;
    public static final int PHOTO_QUANLITY_META_HIGH = 90;

    /**
     * Values for the fromType argument of getFileSize. MEDIA resolves the path through the media
     * store, and STORE takes the URI's encoded path directly.
     */
    public static final int FROM_TYPE_MEDIA = 1;
    public static final int FROM_TYPE_STORE = 2;

    public static HashMap<Integer, String> mapCompress = new HashMap<>();

    /**
     * Classifies image data by its leading bytes, testing in the order GIF (three bytes), BMP
     * (two), JPEG (two), PNG (four), so the first match wins. Null data, data shorter than four
     * bytes, or an unmatched prefix gives IF_UNSUPPORTED, even for a two-byte match. The catch
     * turns any unexpected exception into IF_UNSUPPORTED as well.
     */
    public static ImageFormat getImageFormat(byte[] data) {
        ImageFormat format;
        try {
            if (data != null && data.length >= 4)
                if (data[0] == 'G' && data[1] == 'I' && data[2] == 'F')
                    format = ImageFormat.IF_GIF;
                else if (data[0] == 'B' && data[1] == 'M')
                    format = ImageFormat.IF_BMP;
                else if (data[0] == (byte) 0xFF && data[1] == (byte) 0xD8)
                    format = ImageFormat.IF_JPG;
                else if (data[0] == (byte) 0x89 && data[1] == (byte) 0x50 && data[2] == (byte) 0x4E && data[3] == (byte) 0x47)
                    format = ImageFormat.IF_PNG;
                else
                    format = ImageFormat.IF_UNSUPPORTED;
            else
                format = ImageFormat.IF_UNSUPPORTED;
        } catch (Exception e) {
            format = ImageFormat.IF_UNSUPPORTED;
        }
        return format;
    }

    /**
     * Kinds reported by getImageFormat; getImageFormatString turns IF_UNSUPPORTED into
     * "image/Unknown".
     */
    public enum ImageFormat {
        IF_JPG, IF_GIF, IF_PNG, IF_BMP, IF_UNSUPPORTED
    }

    /**
     * Maps each format to its MIME string. A null format makes the enum switch throw
     * NullPointerException before any case is reached.
     */
    public static String getImageFormatString(ImageFormat format) {
        String re = "";
        switch (format) {
            case IF_BMP:
                re = "image/bmp";
                break;
            case IF_GIF:
                re = "image/gif";
                break;
            case IF_JPG:
                re = "image/jpeg";
                break;
            case IF_PNG:
                re = "image/png";
                break;
            case IF_UNSUPPORTED:
                re = "image/Unknown";
                break;
            default:
                break;
        }
        return re;
    }


    /**
     * 生成倒影图片
     *
     * @param srcBitmap
     * @return mirrorBitmap
     */
    public static Bitmap getMirrorBitmap(Bitmap srcBitmap) {
        // Draws onto srcBitmap itself, so the returned object is the same bitmap, changed in
        // place. A Canvas can only wrap a mutable bitmap.
        Canvas canvas = new Canvas(srcBitmap);  
        // The drawable wraps the same bitmap the canvas writes into, so each pass reads the pixels
        // the canvas is changing.
        Drawable dw = new BitmapDrawable(srcBitmap);  
        int nX = 0;  
        int nY = 0;  
        // The upright image is drawn first so that the mirror and the gradient pass are layered
        // over it.
        PicUtils._DrawNormalImg(dw, canvas, nX, nY);  
        PicUtils._DrawMirror(dw, canvas, nX, nY);  
        return srcBitmap;  
    }
    
    /** 
     * 绘制正立的图片 
     * @param dw 
     * @param canvas 
     * @param nX 
     * @param nY 
     */
    private static void _DrawNormalImg(Drawable dw, Canvas canvas, int nX, int nY){  
        // save and restore bracket the translate so the offset does not carry into the mirror pass
        // that uses the same canvas next.
        canvas.save(Canvas.MATRIX_SAVE_FLAG);  
        canvas.translate(nX, nY);  
        dw.draw(canvas);  
        canvas.restore();  
    }  
    
    /**
     * Draws a vertically flipped copy of the drawable and then multiplies a vertical gradient over
     * a 60-by-50 strip whose top sits at nY + 60. With scale(1, -1) followed by translate(nX, -(nY
     * + 120)), a drawable point (x, y) lands at canvas (x + nX, nY + 120 - y). For example, y = 0
     * maps to nY + 120 and y = 60 maps to nY + 60. The gradient fades from its start colour at y 0
     * to transparent at shadowH, and CLAMP holds the end colour beyond that.
     */
    private static void _DrawMirror(Drawable dw, Canvas canvas, int nX,int nY){  
        int nW = 60;  
        int nH = 60;  
        int shadowH = 50; 
        Paint paint = new Paint();  
        LinearGradient lg = new LinearGradient(0, 0, 0, shadowH  
                , 0xb0ffffff, 0x00000000  
                , Shader.TileMode.CLAMP);  
        paint.setShader(lg);  
        // MULTIPLY darkens or fades the pixels already drawn under the strip instead of painting
        // over them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));  
        Log.d("MirrorImage2", "nW : " + nW);
        Log.d("MirrorImage2", "nH : " + nH);
        // This save and restore keeps the flip and the clip away from the gradient block, which
        // saves separately.
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        //Draw a picture flipping vertically  
        canvas.scale(1, -1);  
        canvas.translate(nX , -(nY+120));  
        canvas.clipRect(0, nH, nW, 10);
        dw.draw(canvas);  
        canvas.restore();  

        //Dradient shadow  
        canvas.save();  
        canvas.translate(nX , nY + nH);  
        canvas.drawRect(0, 0, nW,shadowH, paint);  
        canvas.restore();  
    }  

    /**
     * 对图片进行旋转
     *
     * @param source
     * @param rotation
     * @param isFrontCamera
     * @return
     */
    public static Bitmap createBitmap(Bitmap source, int rotation, boolean isFrontCamera) {
        // Renders source rotated by rotation degrees into a new RGB_565 bitmap, mirrored when
        // isFrontCamera is true. It returns null if allocation runs out of memory, and RGB_565
        // drops any alpha.
        Bitmap bitmap;
        try {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation);
            int width = source.getWidth();
            int height = source.getHeight();
            // dstR holds the source bounds from before the side swap, so mapRect below measures
            // where the rotated source lands.
            RectF dstR = new RectF(0, 0, width, height);
            // A quarter turn swaps the output's sides: a 640x480 source at 90 degrees needs a
            // 480x640 target.
            if (rotation == 90 || rotation == 270) {
                int temp = width;
                width = height;
                height = temp;
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            RectF deviceR = new RectF();
            if (isFrontCamera) {
                // The post* scales apply after the rotation. Quarter turns are mirrored
                // horizontally and 0 or 180 vertically; any other angle gets no mirror.
                if ((rotation == 90) || (rotation == 270)) {
                    matrix.postScale(-1, 1);
                } else if (rotation == 0 || rotation == 180) {
                    matrix.postScale(1, -1);
                }
            }
            // Rotating about the origin pushes the image into negative coordinates, so the mapped
            // bounds are shifted back to start at (0, 0). Example: 640x480 rotated 90 degrees maps
            // to left -480, top 0, giving a shift of +480 in x.
            matrix.mapRect(deviceR, dstR);
            matrix.postTranslate(-deviceR.left, -deviceR.top);
            canvas.drawBitmap(source, matrix, null);
        } catch (OutOfMemoryError e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * 保存图片到本地
     *
     * @param savePath eg: sdcard/test.jpg
     * @param bitmap
     * @return true is success. if not false
     */
    public static boolean saveBitmap(
            String savePath, Bitmap bitmap, int quality) {
        // Writes the bitmap as a JPEG at the given quality and creates missing parent directories.
        // It returns compress's result, or false when the directory still does not exist, on
        // IOException, or on OutOfMemoryError.
        boolean isSuccess = false;
        try {
            File file = new File(savePath);
            File fileParent = file.getParentFile();
            if (!fileParent.exists()) {
                fileParent.mkdirs();
            }
            // Checked again because mkdirs can fail without throwing.
            if (fileParent.exists()) {
                FileOutputStream fos = new FileOutputStream(file);
                isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                fos.close();
            }
        } catch (IOException e) {
        } catch (OutOfMemoryError e) {
        }
        return isSuccess;
    }

    /**
     * 加载本地图片生成bitmap
     *
     * @param nativeImagePath
     * @param minSideLength
     * @param maxNumOfPixels
     * @return
     */
    public static Bitmap makeRectangleBitmap(
            String nativeImagePath, int minSideLength, int maxNumOfPixels) {
        // Defaults isNeedRotate to true, so EXIF orientation is applied.
        return makeRectangleBitmap(
                nativeImagePath, minSideLength, maxNumOfPixels, true);
    }

    /**
     * 加载本地图片生成bitmap
     *
     * @param nativeImagePath
     * @param minSideLength
     * @param maxNumOfPixels
     * @param isNeedRotate    是否需要regulate
     * @return
     */
    public static Bitmap makeRectangleBitmap(
            String nativeImagePath, int minSideLength,
            int maxNumOfPixels, boolean isNeedRotate) {
        // The degree comes from the file's EXIF tags, not from the pixels, so it is read from the
        // path before decoding; 0 means leave as is.
        int digree = 0;
        if (isNeedRotate) {
            digree = getCorrectOreintation(nativeImagePath);
        }

        Bitmap result = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels, and -1
            // there means the file could not be decoded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(nativeImagePath, options);
            if (options.mCancel || options.outWidth == -1
                    || options.outHeight == -1) {
                return null;
            }
            // Downsamples to respect minSideLength and maxNumOfPixels; see computeSampleSize for
            // the rounding.
            options.inSampleSize =
                    computeSampleSize(options, minSideLength, maxNumOfPixels);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap decoded = BitmapFactory.decodeFile(nativeImagePath, options);
            // Rotation happens before cropping, so the square is cut from the upright image.
            // correctBitmapOreintation recycles decoded whenever it rotates.
            Bitmap b = correctBitmapOreintation(decoded, digree);
            if (b == null) {
                return null;
            }

            // Portrait: keeps the vertically centred square whose side is the width. For 800x1200
            // the square starts at y (1200 - 800) / 2 = 200.
            if (b.getHeight() > b.getWidth()) {
                // Cut the midst part
                result = Bitmap.createBitmap(
                        b, 0, (b.getHeight() - b.getWidth()) / 2,
                        b.getWidth(), b.getWidth());
            } else if (b.getHeight() < b.getWidth()) {
                // Landscape: keeps the horizontally centred square, so 1200x800 starts at x 200.
                result = Bitmap.createBitmap(b,
                        (b.getWidth() - b.getHeight()) / 2, 0,
                        b.getHeight(), b.getHeight());
            } else {
                result = b;
            }
            // b is recycled only when a different bitmap was produced, so the returned bitmap is
            // never recycled. OutOfMemoryError anywhere leaves result null.
            if (result != b) {
                b.recycle();
            }
        } catch (OutOfMemoryError e) {
        }
        return result;
    }

    /**
     * 加载本地图片生成bitmap
     *
     * @param nativeImagePath
     * @param minSideLength
     * @param maxNumOfPixels
     * @return
     */
    public static Bitmap makeNormalBitmap(
            String nativeImagePath, int minSideLength, int maxNumOfPixels) {
        // Defaults to ARGB_4444 and, through the next overload, to EXIF rotation.
        return makeNormalBitmap(nativeImagePath, minSideLength,
                maxNumOfPixels, Bitmap.Config.ARGB_4444);
    }

    public static Bitmap makeNormalBitmap(
            String nativeImagePath, int minSideLength,
            int maxNumOfPixels, Bitmap.Config config) {

        // Defaults isNeedRotate to true.
        return makeNormalBitmap(nativeImagePath, minSideLength, maxNumOfPixels, config, true);
    }

    /**
     * 加载本地图片生成bitmap
     *
     * @param nativeImagePath
     * @param minSideLength
     * @param maxNumOfPixels
     * @return
     */
    public static Bitmap makeNormalBitmap(
            String nativeImagePath, int minSideLength,
            int maxNumOfPixels, Bitmap.Config config, boolean isNeedRotate) {
        // Same two-pass decode as makeRectangleBitmap, but with the caller's pixel config and no
        // cropping. It returns null for undecodable files or on OutOfMemoryError.
        Bitmap result = null;
        int digree = 0;
        if (isNeedRotate) {
            digree = getCorrectOreintation(nativeImagePath);
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(nativeImagePath, options);
            if (options.mCancel || options.outWidth == -1
                    || options.outHeight == -1) {
                return null;
            }
            options.inSampleSize =
                    computeSampleSize(options, minSideLength, maxNumOfPixels);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = config;
            Bitmap decoded = BitmapFactory.decodeFile(nativeImagePath, options);
            result = correctBitmapOreintation(decoded, digree);
        } catch (OutOfMemoryError e) {
        }
        return result;
    }

    /**
     * 根据宽高估算加载bitmap的InSampleSize，以便options加载bitmap不占内存
     *
     * @param options
     * @param minSideLength
     * @param maxNumOfPixels
     * @return
     */
    public static int computeSampleSize(
            BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // Rounds the estimate up: to the next power of two when it is 8 or less, otherwise to the
        // next multiple of 8. For example, 3 becomes 4, 8 stays 8, 9 becomes 16 and 17 becomes 24;
        // an estimate of 1 or less gives 1.
        int initialSize = computeInitialSampleSize(
                options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * Returns a factor between a lower bound that keeps decoded pixels at or under maxNumOfPixels
     * and an upper bound that keeps both sides at or above minSideLength; -1 disables either
     * limit. Example: 4000x3000 with 1,000,000 pixels and minSideLength 500 gives lower
     * ceil(sqrt(12)) = 4 and upper min(8, 6) = 6, so 6 is returned. With minSideLength -1 the same
     * image returns 4.
     */
    private static int computeInitialSampleSize(
            BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        // Sampling by n divides the pixel count by n squared, which is why the square root
        // appears.
        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        // With no side limit the upper bound is a fixed 128, so the pixel bound decides.
        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength),
                        Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // With both limits off, no downsampling happens.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        }
        return upperBound;
    }

    /**
     * 根据media资源uri获取资源的物理路径
     *
     * @param activity
     * @param uri
     * @return
     */
    public static String getRealPathFromURI(Activity activity, Uri uri) {
        String filepath;
        try {
            // Asks only for the _data column, which holds a file path for media-store rows.
            String[] projection = {"_data"};
            // managedQuery leaves the cursor's lifecycle to the activity, which is why it is not
            // closed here.
            Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow("_data");
                // With no rows, getString below throws, and the catch turns that into a null
                // result.
                cursor.moveToFirst();
                filepath = cursor.getString(columnIndex);
            } else {
                String uriString = uri.toString();
                String pStr = "file://";
                int pos = uriString.lastIndexOf(pStr);
                filepath = uriString.substring(pStr.length() + pos, uriString.length());
            }
            // If nothing exists at the raw path, it is percent-decoded so that "%20" becomes a
            // space. The decoded path is returned without checking it again.
            if (filepath != null) {
                File file = new File(filepath);
                if (!file.exists()) {
                    filepath = Uri.decode(filepath);
                }
            }
        } catch (Exception e) {
            filepath = null;
        }
        return filepath;
    }

    /**
     * Writes the image to filepath, then inserts a media-store row for it and returns the new URI,
     * or null when writing fails. A non-null bitmap is encoded as JPEG at quality 65; otherwise
     * jpegData is written unchanged. SIZE is read from the file after the stream is closed, so it
     * counts the bytes on disk.
     */
    public static Uri addImage(ContentResolver cr, String title, String filepath, Bitmap bimap, byte[] jpegData) {
        Uri uri = null;
        OutputStream outputStream = null;
        File file = new File(filepath);
        String filename = file.getName();
        try {
            File dir = file.getParentFile();
            if (!dir.exists())
                dir.mkdirs();
            outputStream = new FileOutputStream(file);
            if (bimap != null) {
                bimap.compress(Bitmap.CompressFormat.JPEG, 65, outputStream);
            } else {
                outputStream.write(jpegData);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Returning from a catch still runs the finally block, so the stream is closed on
            // every path.
            return uri;
        } catch (IOException e) {
            e.printStackTrace();
            return uri;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Throwable t) {
            }
        }
        // DATA records filepath as given, and the MIME type is always "image/jpeg" in both
        // branches.
        ContentValues values = new ContentValues(7);
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.DATA, filepath);
        values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
        // insert returns the new row's URI, or null if the provider does not create one.
        uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return uri;
    }

    /**
     * 删除媒体图片
     *
     * @param context
     * @param uri
     */
    public static void deleteImage(Context context, Uri uri) {
        // Deletes the file behind the URI and then its media-store row. The cast requires context
        // to be an Activity, otherwise a ClassCastException is thrown.
        ContentResolver contentResovler = context.getContentResolver();
        String path = getRealPathFromURI((Activity) context, uri);
        // If no path resolves, only the row is deleted.
        if (path != null) {
            new File(path).delete();
        }
        contentResovler.delete(uri, null, null);
    }

    /**
     * 存放媒体图片
     *
     * @param cr        contentResolver
     * @param title     图片的题目
     * @param filepath  图片保存的路径（绝对路径）
     * @param bimap     获取到的图片
     * @param jpegData  jpeg 图片数据
     * @param oldPicUri 老的图片的路径，存在则更新
     * @return
     */
    public static Uri addAndUpdateImage(ContentResolver cr, String title,
                                        String filepath, Bitmap bimap, byte[] jpegData, Uri oldPicUri) {
        // Writes the file exactly as addImage does; only the final media-store step differs.
        Uri uri = null;
        OutputStream outputStream = null;
        File file = new File(filepath);
        String filename = file.getName();
        try {
            File dir = file.getParentFile();
            if (!dir.exists())
                dir.mkdirs();
            outputStream = new FileOutputStream(file);
            if (bimap != null) {
                bimap.compress(Bitmap.CompressFormat.JPEG, 65, outputStream);
            } else {
                outputStream.write(jpegData);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return uri;
        } catch (IOException e) {
            e.printStackTrace();
            return uri;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Throwable t) {
            }
        }
        ContentValues values = new ContentValues(7);
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.DATA, filepath);
        values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
        // With an old URI, that row is updated in place and the same URI is returned, whatever
        // update reports.
        if (oldPicUri != null) {
            cr.update(oldPicUri, values, null, null);
            uri = oldPicUri;
        } else {
            uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return uri;
    }

    /**
     * Scales the bitmap uniformly so its width equals the screen width from DeviceInfoUtils;
     * context must be an Activity. Example: 2160x1620 on a 1080-wide screen gives scale 0.5 and
     * 1080x810.
     */
    public Bitmap resize(Bitmap originalBitmap, Context context) {
        int bitmapWidth = originalBitmap.getWidth();
        int bitmapHeight = originalBitmap.getHeight();
        float scalePx = (float) (1.0 * DeviceInfoUtils.getScreenWidth((Activity) context) / bitmapWidth);
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scalePx, scalePx);
        return Bitmap.createScaledBitmap(originalBitmap, (int) (bitmapWidth * scalePx), (int) (bitmapHeight * scalePx), true);
    }

    /**
     * 根据"是否为 wifi 模式"来压缩图片并覆盖图片文件
     *
     * @param picFileName
     */
    public boolean resizeAndReWriteByIsWIFI(
            String picFileName, boolean imageResize, Context context) {

        // Overwrites the file with a screen-width JPEG only when the file exists, imageResize is
        // true, NetUtils.isWifi reports false, and the decoded image is wider than the screen. The
        // return value tells whether the file was rewritten.
        File file = new File(picFileName);
        boolean hasResized = false;

        Bitmap localBitmap = null;
        Bitmap resizeBitmap = null;

        if (file.exists() && imageResize) {
            if (NetUtils.isWifi(context)) {
                return hasResized;
            }
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Gives the decoder a 4 MB scratch buffer to use while decoding.
                options.inTempStorage = new byte[1024 * 1024 * 4];
                localBitmap = BitmapFactory.decodeFile(
                        picFileName, options);
                if (localBitmap != null &&
                        localBitmap.getWidth() >
                                DeviceInfoUtils.getScreenWidth((Activity) context)) {
                    resizeBitmap = resize(localBitmap, context);
                    // Writes back to the same path at quality 100, replacing the original bytes.
                    OutputStream fOut = new FileOutputStream(picFileName);
                    resizeBitmap.compress(Bitmap.CompressFormat.JPEG,
                            100, fOut);
                    fOut.flush();
                    fOut.close();
                    hasResized = true;
                }
            } catch (Exception e) {
                // Any exception is logged, and the method still falls through to recycling.
                Log.e("Exception", "", e);
            }
        }
        // Neither bitmap is returned, so both are recycled after the try on every path, with
        // isRecycled guarding each call.
        if ((localBitmap != null) && (!localBitmap.isRecycled())) {
            localBitmap.recycle();
        }
        if ((resizeBitmap != null) && (!resizeBitmap.isRecycled())) {
            resizeBitmap.recycle();
        }

        return hasResized;
    }

    /**
     * 压缩 bitmap 为流
     *
     * @param sourceBitmap
     * @param compressFormat
     * @param quality
     * @return
     * @throws IOException
     */
    public static InputStream compressBitmap(Bitmap sourceBitmap,
                                             Bitmap.CompressFormat compressFormat, int quality)
            throws IOException {
        // Encodes fully into memory and returns a stream over the finished bytes. available() on
        // that stream therefore gives the whole encoded size, which getUploadImageByte uses as the
        // result size.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        sourceBitmap.compress(compressFormat, quality, outputStream);
        outputStream.flush();
        outputStream.close();
        return new ByteArrayInputStream(outputStream.toByteArray());
    }

    /**
     * 获取文件的字节数
     */
    public static long getFileSize(Context context, Uri fileUri, int fromType) {
        // Returns the file length in bytes. It gives 0 when fromType matches neither constant,
        // when no path resolves, or when the file is missing, since File.length reports 0 for a
        // missing file.
        String mediaFilePath = null;
        switch (fromType) {
            case FROM_TYPE_MEDIA:
                // Goes through getRealPathFromURI, so context must be an Activity here.
                mediaFilePath = getRealPathFromURI((Activity) context, fileUri);
                break;
            case FROM_TYPE_STORE:
                // getEncodedPath keeps percent escapes exactly as they appear in the URI.
                mediaFilePath = fileUri.getEncodedPath();
                break;
        }
        long fileSizeinByte = 0;
        File mediaFile;
        if (mediaFilePath != null) {
            try {
                mediaFile = new File(mediaFilePath);
                fileSizeinByte = mediaFile.length();
            } catch (Exception e) {
                // File is not work
            }
        }
        return fileSizeinByte;
    }

    /**
     * Unlike getRealPathFromURI, this uses a plain query, needs no Activity, closes its cursor,
     * and returns null when no row comes back. Exceptions from the query propagate to the caller.
     */
    public static String getMediaRealPath(Context context, Uri contentUri) {
        String[] projection = {android.provider.MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
        String path = null;
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(android.provider.MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst()) {
                path = cursor.getString(column_index);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 按文件大小估算采样率，从本地路径加载bitmap
     *
     * @param path
     * @return
     */
    private static Bitmap getImageByPath(String path) {
        boolean needRecycle = false;
        Bitmap bitmap = null;
        FileInputStream is = null;
        try {
            System.gc();
            if (needRecycle && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            is = new FileInputStream(new File(path));
            // The byte count the opened file reports is kept in the shared field and drives the
            // sample size below.
            mPictureBytesSize = is.available();
            System.gc();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            // decoding is attempted even when opening the file failed
            BitmapFactory.Options options = new BitmapFactory.Options();
            int picture_size_limitied;
            if (mPictureFileType.equals("image/png")) {
                picture_size_limitied = PICTURE_BYTES_SIZE_BIGGER;
            } else {
                picture_size_limitied = PICTURE_BYTES_SIZE;
            }
            // The sample size is the byte count divided by the budget, and at least 1. A
            // 350,000-byte non-PNG file gives 350000 / 102400 = 3.
            options.inSampleSize = mPictureBytesSize / picture_size_limitied > 0
                    ? mPictureBytesSize / picture_size_limitied : 1;
            // new Rect() receives the decoder's padding output. If opening failed, is is null and
            // no bitmap is decoded.
            bitmap = BitmapFactory.decodeStream(is, new Rect(), options);
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                }
            }
        }
        return bitmap;
    }


    /**
     * 获取压缩图片(边长小于@maxSide值)
     *
     * @param uploadFile
     * @param maxSide
     * @return 图片压缩失败时，返回null
     */
    public static byte[] getResizedImageByte(String uploadFile, int maxSide) {
        // Uses PHOTO_QUANLITY_META (70) as the JPEG quality.
        return getResizedImageByte(uploadFile, maxSide, PHOTO_QUANLITY_META);
    }

    /**
     * 获取压缩图片(边长小于@maxSide值)
     *
     * @param uploadFile
     * @param maxSide
     * @param quality
     * @return 图片压缩失败时，返回null
     */
    public static byte[] getResizedImageByte(String uploadFile, int maxSide, int quality) {

        // Decodes with size-based sampling, fits the longer side to maxSide, encodes as JPEG at
        // quality into memory, and copies out the bytes. A null decode makes resizeBitmap throw,
        // and the catch then leaves null as the result.
        Bitmap srcImage = getImageByPath(uploadFile);

        byte[] imageBuf = null;
        ByteArrayOutputStream outStream = null;
        Bitmap resizedBitmap = null;
        try {
            resizedBitmap = resizeBitmap(srcImage, maxSide);

            InputStream inputStream = null;
            try {
                inputStream = PicUtils.compressBitmap(
                        resizedBitmap, Bitmap.CompressFormat.JPEG, quality);
            } catch (IOException ioe) {
                Log.e(TAG, "" + ioe.getMessage());
            }
            outStream = new ByteArrayOutputStream();
            if (inputStream != null) {
                // Copies the encoded stream in 128-byte chunks.
                byte[] buffer = new byte[128];
                int len = -1;
                try {
                    while ((len = inputStream.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len);
                        outStream.flush();
                    }
                } catch (IOException io) {
                    Log.e(TAG, "" + io.getMessage());
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Log.e(TAG, "" + e.getMessage());
                    }
                }
            }
            // Kilobytes rounded down but at least 1, used only for the debug log.
            int fileSize = outStream.size() / 1024 == 0 ? 1 : outStream.size() / 1024;
            String fileSizeString = fileSize + "K";
            Log.d(TAG, "quanlity = 90, maxSide = " + maxSide + ", filesize = " + fileSizeString);
            resizedBitmap.recycle();
            imageBuf = outStream.toByteArray();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e) {
                }
            }
            // Recycles in finally too, so the bitmap is released even when an exception skipped
            // the earlier recycle.
            if (resizedBitmap != null) {
                resizedBitmap.recycle();
            }
            System.gc();
        }
        return imageBuf;
    }


    /**
     * 从本地路径获取预览Bitmap
     *
     * @param pictureStream
     * @return
     */
    public static Bitmap getPreviewImage(InputStream pictureStream) {
        // Decodes with the same byte-budget sampling as getImageByPath, then scales to
        // PICTURE_HEIGHT tall while keeping the aspect ratio. A 1000x600 decode becomes 316x190,
        // since 1000 * 190 / 600 = 316 in integer math. Returns null after any exception or
        // OutOfMemoryError.
        Bitmap b = null;
        Bitmap preview_image = null;
        int picture_preview_limitied = 0;
        try {
            System.gc();
            // available() counts only what the stream can supply without blocking, so for some
            // streams it is below the full size.
            mPictureBytesSize = pictureStream.available();
            // Kilobytes rounded down, with a floor of 1, for mPictureFileSize.
            int fileSize = mPictureBytesSize / 1024 == 0 ? 1 : mPictureBytesSize / 1024;
            mPictureFileSize = fileSize + "K";
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (mPictureFileType.equals("image/png")) {
                picture_preview_limitied = PICTURE_BYTES_SIZE_BIGGER;
            } else {
                picture_preview_limitied = PICTURE_BYTES_SIZE;
            }
            options.inSampleSize = mPictureBytesSize / picture_preview_limitied > 0
                    ? mPictureBytesSize / picture_preview_limitied : 1;
            b = BitmapFactory.decodeStream(
                    pictureStream,
                    new Rect(),
                    options);
            preview_image = Bitmap.createScaledBitmap(b,
                    b.getWidth() * PICTURE_HEIGHT / b.getHeight(),
                    PICTURE_HEIGHT, true);
            if (pictureStream != null) {
                pictureStream.close();
            }
            b.recycle();
            System.gc();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (OutOfMemoryError err) {
            Log.e(TAG, err.getMessage(), err);
        } finally {
            // b may already be recycled on the success path; a second recycle of the same bitmap
            // has no effect, so this covers failures after decoding.
            if (b != null) {
                b.recycle();
            }
        }
        return preview_image;
    }


    /**
     * 通过 maxSide 压缩图片，
     * 当图片高宽比 超过2时则对图片进行裁剪
     * 同时进行高宽比的缩放
     *
     * @param bitmap
     * @param maxSide
     * @return
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxSide) {
        // Returns the input itself when both sides are under maxSide; otherwise it returns a new
        // bitmap whose longer side is exactly maxSide.
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        if (originWidth < maxSide && originHeight < maxSide) {
            return bitmap;
        }
        // 当 originHeight/originWidth > 2时，对图片进行裁剪
        if ((double) originHeight / originWidth > 2) {
            originHeight = originWidth * 2;
            // 裁剪图片并纠正高宽
            bitmap = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - originHeight) / 2, originWidth, originHeight);
        }
        int bitmapHeight;
        // The longer side is scaled to maxSide. Example: 2000x1000 with maxSide 800 gives
        // ratio = 2.5, so the result is 800x400.
        if (originWidth > originHeight) { // 当originWidth较长时
            double ratio = (1.0 * originWidth) / maxSide;
            bitmapHeight = (int) Math.floor(originHeight / ratio);
            // filter false gives nearest-neighbour scaling.
            bitmap = Bitmap.createScaledBitmap(bitmap, maxSide, bitmapHeight, false);
        } else { // 当originHeight较长时
            double ratio = (1.0 * originHeight) / maxSide;
            int bitmapWidth = (int) Math.floor(originWidth / ratio);
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, maxSide, false);
        }
        return bitmap;
    }

    /**
     * Maps a preset index to a {width, height} pair; any index outside 0 to 3 gives null.
     */
    public static int[] getPicResize(int value) {
        int[] result = null;
        switch (value) {
            case 0:
                result = new int[]{400, 300};
                break;
            case 1:
                result = new int[]{600, 450};
                break;
            case 2:
                result = new int[]{800, 600};
                break;
            case 3:
                result = new int[]{640, 480};
                break;
        }
        return result;
    }

    /**
     * Recycles the bitmap behind a BitmapDrawable and puts a white ColorDrawable in its place so
     * the view never draws the recycled bitmap. Any other drawable type is left alone.
     */
    public static void recycleImageViewBitmap(ImageView iv) {
        if (iv != null) {
            Drawable ivDrawable = iv.getDrawable();
            if (ivDrawable != null) {
                if (ivDrawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) ivDrawable).getBitmap();
                    if (bitmap != null) {
                        bitmap.recycle();
                        ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
                        iv.setImageDrawable(colorDrawable);
                        Log.d("ViewUtils", "&&&&&&&&&&&& success");
                    }
                }
            }
        }
    }

    /**
     * Same as recycleImageViewBitmap, but for the view's background, which is replaced with solid
     * black.
     */
    public static void recycleViewBitmap(View v) {
        if (v != null) {
            Drawable vbg = v.getBackground();
            if (vbg != null) {
                if (vbg instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) vbg).getBitmap();
                    if (bitmap != null) {
                        bitmap.recycle();

                        v.setBackgroundColor(Color.BLACK);
                        Log.d("ViewUtils", "&&&&&&&&&&&& success");
                    }
                }
            }
        }
    }

    /**
     * read the rotation degree of the image from its exif orientation
     *
     * @param path
     * @return degree
     */
    private static int getCorrectOreintation(String path) {
        // Returns 90, 180 or 270 for the matching EXIF rotate tags, and 0 for every other value,
        // including flips, a missing tag, or a file ExifInterface cannot open.
        ExifInterface exif = null;
        int digree = 0;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exif != null) {
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    digree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    digree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    digree = 270;
                    break;
            }
        }
        return digree;
    }

    /**
     * Rotates b clockwise by digree into a new filtered bitmap and recycles b, so callers must not
     * use b afterwards. With 0 it returns b itself, and with null it returns null.
     */
    private static Bitmap correctBitmapOreintation(Bitmap b, int digree) {
        Bitmap result = null;
        if (b == null) {
            result = null;
        } else {
            if (digree != 0) {
                Matrix m = new Matrix();
                m.postRotate(digree);
                result = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
                b.recycle();
            } else {
                result = b;
            }
        }
        return result;
    }

    /**
     * get the image bytes array for uploading
     *
     * @param imagePath     the source image's path
     * @param quality       determin the dealed image's dependent size
     * @param minSide       the min size of the width or height
     * @param uploadMaxSize if source image's size greater than uploadMaxSize wiil be deal with
     * @param imgInfos,     will refresh the width height and size
     * @return the byte array with the JPEG
     */
    public static byte[] getUploadImageByte(String imagePath, int quality, int minSide, int uploadMaxSize, int[] imgInfos) {
        // Chooses a path by source size in KB. Below uploadMaxSize the file bytes are returned
        // unchanged, or re-encoded at quality 100 after rotation when EXIF asks for it. Otherwise
        // the image is decoded scaled toward minSide, rotated, and encoded at quality. Returns
        // null on IOException or when decoding fails.
        byte[] resultBytes = null;
        int digree = getCorrectOreintation(imagePath);
        FileInputStream imageStream;
        try {
            Log.d("ImageDeal", "set params [quality=" + quality + "; minSide=" + minSide + "; uploadMaxSize=" + uploadMaxSize + "]");
            imageStream = new FileInputStream(imagePath);
            // The byte count reported by the freshly opened stream, rounded down to KB, serves as
            // the file size. For example, 300 KB with uploadMaxSize 500 takes the pass-through
            // branch.
            int sourceSize = imageStream.available() / 1024;
            Log.d("ImageDeal", "source image size=" + sourceSize);
            if (sourceSize < uploadMaxSize) {
                if (digree != 0) {
                    Bitmap bp = correctBitmapOreintation(BitmapFactory.decodeStream(imageStream), digree);
                    imageStream.close();
                    if (bp != null) {
                        // Quality 100 keeps the re-encoded small image as close to the source as
                        // JPEG allows.
                        InputStream is = compressBitmap(bp, Bitmap.CompressFormat.JPEG, 100);
                        Log.d("ImageDeal", " rotate source image size=" + is.available() / 1024);
                        resultBytes = getBytesFromStream(is);
                    }
                } else {
                    // An unrotated small file is copied byte for byte, and getBytesFromStream
                    // closes the stream.
                    resultBytes = getBytesFromStream(imageStream);
                }
            } else {
                if (imageStream != null) {
                    imageStream.close();
                }
                // Scaling happens before rotation, so imgInfos sizes describe the image before it
                // is turned.
                Bitmap b = correctBitmapOreintation(decodeUploadImage(imagePath, minSide, imgInfos), digree);
                if (b == null) {
                    resultBytes = null;
                } else {
                    Log.d("ImageDeal", "resize image size=" + b.getHeight() + "; " + b.getWidth() + "; size=" + b.getRowBytes() * b.getHeight() / 1024);
                    InputStream inputStream = compressBitmap(b, Bitmap.CompressFormat.JPEG, quality);
                    int resultSize = inputStream != null ? inputStream.available() / 1024 : 0;
                    // The six slots are decoded width and height, source KB, result width and
                    // height, and result KB. Slots 2 and 5 are only written on this large-file
                    // path.
                    if ((imgInfos != null) && (imgInfos.length == 6)) {
                        imgInfos[2] = sourceSize;
                        imgInfos[5] = resultSize;
                    }
                    b.recycle();
                    resultBytes = getBytesFromStream(inputStream);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "", e);
        }
        return resultBytes;
    }

    /**
     * Decodes with inSampleSize equal to the smaller of width / minSide and height / minSide. If
     * both decoded sides still exceed minSide, it scales so the shorter side equals minSide.
     * Example: 4000x3000 with minSide 720 samples by min(5, 4) = 4 to 1000x750, which is then
     * scaled to 960x720. Returns null for undecodable files or on OutOfMemoryError.
     */
    private static Bitmap decodeUploadImage(String imagePath, int minSide, int[] imgInfos) {
        Bitmap result = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                return null;
            }

            // Integer division, so a source smaller than minSide yields 0, which the decoder
            // treats as 1.
            int scaleFactor = Math.min(options.outWidth / minSide, options.outHeight / minSide);
            options.inSampleSize = scaleFactor;

            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Log.d("ImageDeal", "source image size=" + options.outHeight + "; " + options.outWidth + "; inSampleSize=" + options.inSampleSize);
            Bitmap b = BitmapFactory.decodeFile(imagePath, options);
            if (b != null) {
                Log.d("ImageDeal", "option decode width=" + b.getWidth() + "; height=" + b.getHeight() + "; size=" + b.getRowBytes() * b.getHeight() / 1024 + "k");
                // If either side is already at or below minSide, the decoded bitmap is kept as is,
                // and its size fills both the source and result slots.
                if (b.getWidth() <= minSide || b.getHeight() <= minSide) {
                    result = b;
                    if ((imgInfos != null) && (imgInfos.length == 6)) {
                        imgInfos[0] = imgInfos[3] = b.getWidth();
                        imgInfos[1] = imgInfos[4] = b.getHeight();
                    }
                } else {
                    int width;
                    int height;
                    int bw = b.getWidth();
                    int bh = b.getHeight();
                    // The shorter side becomes minSide and the other side keeps the ratio in
                    // integer math.
                    if (bw < bh) {
                        width = minSide;
                        height = (bh * minSide) / bw;
                    } else {
                        height = minSide;
                        width = (bw * minSide) / bh;
                    }

                    result = Bitmap.createScaledBitmap(b, width, height, false);
                    if ((imgInfos != null) && (imgInfos.length == 6) && (b != null) && (result != null)) {
                        imgInfos[0] = b.getWidth();
                        imgInfos[1] = b.getHeight();
                        imgInfos[3] = result.getWidth();
                        imgInfos[4] = result.getHeight();
                    }

                    b.recycle();
                    Log.d("ImageDeal", "resized bitmap width=" + result.getWidth() + "; height=" + result.getHeight() + "; size=" + result.getRowBytes() * result.getHeight() / 1024 + "k");
                }
            } else {
                result = null;
            }
        } catch (OutOfMemoryError ex) {
            result = null;
        }

        return result;
    }

    /**
     * Drains the stream into a byte array in 128-byte chunks and closes both streams in finally.
     * Null input, or an IOException while reading, gives null.
     */
    private static byte[] getBytesFromStream(InputStream inputStream) {
        byte[] result = null;
        ByteArrayOutputStream outputStream = null;
        if (inputStream != null) {
            try {
                outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[128];
                int len = -1;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                    outputStream.flush();
                }
                String fileSizeString = (outputStream.size() / 1024) + "K";
                Log.d("ImageDeal", "deal image size=" + fileSizeString);
                result = outputStream.toByteArray();
            } catch (IOException e) {
                // do nothing
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        // do nothing
                    }
                }

                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        // do nothing
                    }
                }
            }
        }
        return result;
    }
}
