/*
 * Downloads images over HTTP and caches them as files in one directory. setInstance must run
 * before getInstance; it chooses external or internal storage and builds the single instance,
 * whose constructor creates the cache directory with its .nomedia marker and a shared HttpClient.
 * requestResources either decodes a response into a Bitmap or hands the body to store. store
 * writes a temporary .download file and renames it to the URL's encoded key, which exists, getFile
 * and getRealPath resolve the same way. cleanupSimple and deleteImageCache trim or wipe that
 * directory.
 */
package com.draririo.vehiclecheck.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.draririo.vehiclecheck.network.HttpClientUtils;
import com.draririo.vehiclecheck.network.NetworkProxy;
import com.dortefen.commoncode.image.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;

public class ImageLoaderUtils {
    public static final int DOWNLOAD_SUCESSED = 11;

    public static final int DOWNLOAD_FAILED = 9;

    public static final int UPDATE_DOWNLOAD_PROGRESS = 10;

    /**
     * Marker name created inside the cache directory and skipped during cleanup.
     */
    private static final String NOMEDIA = ".nomedia";
    /**
     * network timeout
     */
    private static final int TIMEOUT = 10;

    private static final String TAG = "ImageLoaderUtils";

    public enum DiskState {
        ExternalDisk, InternalDisk
    };

    private HttpClient mHttpClient;

    private File mStorageDirectory;

    public DiskState diskState;

    /**
     * Suffix of the temporary file that store writes before renaming it to the final key.
     */
    private static final String DOWNSUFFIX = ".download";

    private static ImageLoaderUtils mImageLoaderUtils;

    /**
     * Throws RuntimeException unless setInstance has been called first.
     */
    public static ImageLoaderUtils getInstance() {
        if (mImageLoaderUtils == null) {
            throw new RuntimeException("the ImageLoaderUtils is null");
        }
        return mImageLoaderUtils;
    }

    public static void setInstance(Context context) {
        // Defaults to MEDIA_REMOVED, so an exception while reading the state leads to the fallback
        // branch.
        String state = Environment.MEDIA_REMOVED;
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
        }
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mImageLoaderUtils = new ImageLoaderUtils(context,
                    DiskState.ExternalDisk);
        } else {
            // Without mounted external storage, internal storage is chosen only when
            // FileUtils.getCapability reports more than 500 for the files directory; otherwise
            // external storage is still used.
            if (FileUtils.getCapability(context.getFilesDir()) > 500) {
                mImageLoaderUtils = new ImageLoaderUtils(context,
                        DiskState.InternalDisk);
            } else {
                mImageLoaderUtils = new ImageLoaderUtils(context,
                        DiskState.ExternalDisk);
            }
        }
    }

    public void cleanupSimple(Context context) {
        // The first call under this preference flag wipes the whole cache and sets the flag; later
        // calls trim instead.
        boolean isClear = SharePersistentUtils.getBoolean(context,
                "has_imagecache_nomedia", false);
        if (!isClear) {
            SharePersistentUtils.saveBoolean(context,
                    "has_imagecache_nomedia", true);
            deleteImageCache(context);
            return;
        }

        int FILES_DELETED_IN_CLEANUP = 50;
        if (diskState == DiskState.InternalDisk) {
            // Get rid of up to 100 files when cleaning up the INTERNAL disk.
            FILES_DELETED_IN_CLEANUP = 100;
        }

        // Trimming starts only above 100 entries. It deletes at most 50 (100 on internal disk)
        // from the front of the File.list result, whose order is unspecified, so removal is not
        // oldest-first. For example, 130 entries on external disk lose the first 50 listed.
        int DISK_SIZE_FOR_CLEANUP_LENGTH = 100;

        String[] children = mStorageDirectory.list();
        if (children != null) {

            Log.e(TAG,
                    "Found disk cache length to be: " + children.length);

            if (children.length > DISK_SIZE_FOR_CLEANUP_LENGTH) {

                Log.e(TAG,
                        "Disk cache found to : " + children);

                for (int i = 0, count = children.length; (i < FILES_DELETED_IN_CLEANUP)
                        && (i < count); i++) {
                    File image = new File(mStorageDirectory, children[i]);
                    // The .nomedia marker is skipped but still uses up one of the counted
                    // iterations.
                    if (!image.getName().equals(NOMEDIA)) {
                        Log.e(TAG,
                                "  deleting: " + image.getName());
                        image.delete();
                    }
                }
            }
        }
    }

    public double deleteImageCache(Context context) {

        // The size is measured before the wipe, and that value is logged as MB and returned.
        double capability = FileUtils.getFileSizes(mStorageDirectory);

        Log.d(TAG,
                "Cache capability : "
                        + capability + "MB");
        // The directory and its marker are recreated so that later stores can write again.
        delete(mStorageDirectory);
        createDirectory(mStorageDirectory);
        createNomediaDir(mStorageDirectory);
        return capability;
    }

    private ImageLoaderUtils(Context context, DiskState diskState) {
        this.diskState = diskState;
        File storageDirectory;
        // The cache lives in a UtilLibConstant.MP3_STORAGE subdirectory of the chosen root.
        if (diskState == DiskState.InternalDisk) {
            storageDirectory = context.getFilesDir();
        } else {
            storageDirectory = Environment.getExternalStorageDirectory();
        }

        // One client, built with TIMEOUT by HttpClientUtils, serves every request of this
        // instance.
        mHttpClient = HttpClientUtils.createHttpClient(TIMEOUT);
        File imageDir = new File(storageDirectory, UtilLibConstant.MP3_STORAGE);
        createDirectory(imageDir);
        createNomediaDir(imageDir);
        mStorageDirectory = imageDir;

    }

    public File getImgCachDir() {
        return mStorageDirectory;
    }

    public void checkDirectory() {
        if (!mStorageDirectory.exists()) {
            mStorageDirectory.mkdirs();
        }
    }

    /**
     * Execute an {@link HttpRequestBase}, closing expired connections first.
     * The request is aborted if an I/O error occurs.
     * 
     * @param request the request to execute
     * @return the {@link HttpResponse}
     * @throws IOException if any connection error occurs
     */
    HttpResponse executeHttpRequest(HttpRequestBase request) throws IOException {
        try {
            // UnknownHostException is an IOException, so its catch must come first. It is rethrown
            // with a user-facing message and no abort, while other I/O errors abort the request
            // before rethrowing.
            mHttpClient.getConnectionManager().closeExpiredConnections();
            return mHttpClient.execute(request);
        } catch (UnknownHostException e) {
            throw new UnknownHostException("网络有问题，请重试");
        } catch (IOException e) {
            request.abort();
            throw e;
        }
    }

    /**
     * Returns the decoded bitmap on HTTP 200. It returns null on any other status, on any caught
     * exception, or when decoding fails, and the stream is closed in finally.
     */
    public Bitmap requestResources(HttpGet httpGet) {
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            Log.d("58", "AppApiRequest: ");
            HttpResponse resp = mHttpClient.execute(httpGet);
            if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = resp.getEntity();
                is = entity.getContent();
                bitmap = BitmapFactory.decodeStream(is);
            } else {
                httpGet.abort();
            }
        } catch (IllegalArgumentException e) {
            Log.d("network", "IllegalArgumentException", e);
        } catch (IOException e) {
            Log.d("network", "IOException", e);
        } catch (Exception e) {
            Log.d("network", "Exception=" + e);
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                }
        }
        return bitmap;
    }
    /**
     * 获取Cookie
     */
    @SuppressWarnings("deprecation")
    public List<Cookie> getCookie(){
        // The cast requires the client from HttpClientUtils to be an AbstractHttpClient.
        CookieStore cookieStore  = ((AbstractHttpClient) mHttpClient).getCookieStore();
        List<Cookie> cookies = cookieStore.getCookies();
        StringBuffer sb = new StringBuffer();
        for (Cookie  cookie : cookies) {
            String cookieName = cookie.getName();
            String cookieValue = cookie.getValue();
            if (!TextUtils.isEmpty(cookieName)
                    && !TextUtils.isEmpty(cookieValue)) {
                sb.append(cookieName + "=");
                sb.append(cookieValue + ";");
            }
        }
        return cookies;
    }

    /**
     * With cacheToSDCard true, store writes the body to disk and null is returned. With false, the
     * body is decoded and nothing is cached. Proxy settings are applied before the request runs.
     */
    public Bitmap requestResources(Uri url, boolean cacheToSDCard) {
        HttpGet request = null;
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            Log.d("58", "Requesting: "+ url);
            request = new HttpGet(url.toString());
            NetworkProxy.setHttpProxy(request);
            HttpResponse response = mHttpClient.execute(request);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity responseEntity = response.getEntity();

                is = responseEntity.getContent();

                if (cacheToSDCard) {
                    String key = getKey(url);
                    store(key, is);
                } else {
                    bitmap = BitmapFactory.decodeStream(is);
                }
                Log.d("58", "Request successful: "+ url);
            } else {
                // Aborting a non-200 request releases its connection.
                request.abort();
            }

        } catch (IllegalArgumentException e) {
            Log.d("network", "IllegalArgumentException", e);
        } catch (IOException e) {
            Log.d("network", "IOException", e);
        } catch (Exception e) {
            Log.d("network", "Exception=" + e);
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                }
            Log.d("58", "Request finished: "+ url);
        }
        return bitmap;
    }

    public void requestResources(Uri url) {
        // Caches the resource and drops the result, which is always null on this path.
        requestResources(url, true);
    }

    public void store(String key, InputStream is) {
        Log.d("58", "store: "+ key);
        // The caller's stream is read but not closed here; requestResources closes it.
        InputStream io = new BufferedInputStream(is);
        File f = getFile(key + DOWNSUFFIX);
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(f));
            byte[] buffer = new byte[2048];

            int n = 0;
            int length = 0;

            while ((n = io.read(buffer)) > 0) {
                // An interrupt on the downloading thread stops the copy between 2048-byte chunks
                // by raising IOException.
                if (Thread.currentThread().isInterrupted()) {
                    out.close();
                    throw new IOException("the download is canceled!");
                }
                out.write(buffer, 0, n);
                length += n;
            }

            out.close();

            createDirectory(mStorageDirectory);
            f.renameTo(getFile(key));

            Log.d("network", "store complete: "+ key);
        } catch (IOException e) {
            Log.d("network", "store failed to store: "+ key, e);
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioe) {

            }

            // The partial .download file is removed after an I/O failure or cancellation.
            if (f.exists())
                f.delete();

        } catch (Exception e) {
            Log.d("network", "store failed to store: "+ key, e);
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioe) {

            }
        }
    }

    /**
     * Returns the raw stream when the content, the header or the header value is null. Any
     * Content-Encoding containing gzip, such as "gzip, deflate", is wrapped in GZIPInputStream.
     */
    public static InputStream getUngzippedContent(HttpEntity entity)
            throws IOException {
        InputStream responseStream = entity.getContent();
        if (responseStream == null)
            return responseStream;

        Header header = entity.getContentEncoding();
        if (header == null)
            return responseStream;

        String contentEncoding = header.getValue();
        if (contentEncoding == null) {
            return responseStream;
        }
        if (contentEncoding.contains("gzip"))
            responseStream = new GZIPInputStream(responseStream);

        return responseStream;
    }

    public boolean exists(Uri uri) {
        // A URL counts as cached once a file named by its encoded key exists, which happens only
        // after store renames it.
        return getFile(getKey(uri)).exists();
    }

    /**
     * Builds the same path as getFile(getKey(uri)) without checking that the file exists.
     */
    public String getRealPath(Uri uri) {
        StringBuilder sb = new StringBuilder();
        sb.append(mStorageDirectory.toString())
                .append(File.separator).append(getKey(uri));
        return sb.toString();
    }

    /**
     * Uri.encode escapes characters such as / and :, so each URL becomes a single file name
     * directly inside the cache directory.
     */
    private String getKey(Uri uri) {
        String path = uri.toString();
        return Uri.encode(path);
    }

    private static final void createDirectory(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    private static final void createNomediaDir(File dir) {
        // The marker is created as a directory, not a plain file.
        File nomedia = new File(dir, NOMEDIA);
        if (!nomedia.exists()) {
            nomedia.mkdirs();
        }
    }


    public File getFile(String key) {
        StringBuilder sb = new StringBuilder();
        sb.append(mStorageDirectory.toString()).append(File.separator).append(key);
        return new File(sb.toString());
    }

    /**
     * Deletes depth-first so each directory is emptied before its own delete. A null listFiles
     * result falls back to deleting the directory directly, and a path that is neither a file nor
     * a directory is left alone.
     */
    public static void delete(File file) {
        if (file.isFile()) {
            file.delete();
            return;

        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
                return;
            }
            for (int i = 0; i < files.length; i++) {
                delete(files[i]);
            }
            file.delete();

        }

    }
}
