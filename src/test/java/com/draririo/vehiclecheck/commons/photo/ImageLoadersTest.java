/*
 * Each test runs a local HTTP server on a free port that serves a generated 40 by 30 PNG, and
 * points the shared ImageLoaderUtils instance at the Robolectric application before loading
 * through it. The first test counts server hits to show that a picture fetched by ImageLoaderMany
 * is stored in the disk cache and read from there by ImageLoader. The second sends many requests
 * for missing pictures through both requestResources forms and then expects a real picture to
 * load. The server is stopped in finally blocks.
 */
package com.draririo.vehiclecheck.commons.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;

import com.draririo.vehiclecheck.util.ImageLoaderUtils;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.apache.http.client.methods.HttpGet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadersTest {

    @Test
    public void loadersFetchAPictureOnceIntoTheDiskCache() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An empty image is enough; its 40 by 30 size lets width and height checks tell the
        // decoded bitmap apart.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.incrementAndGet();
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/car.png";
        ImageLoaderUtils.setInstance(RuntimeEnvironment.getApplication());
        // Loader callbacks add to this queue, and poll waits up to 20 s for each bitmap.
        BlockingQueue<Bitmap> loaded = new ArrayBlockingQueue<>(2);
        ImageLoaderMany many = new ImageLoaderMany(false, -1, -1);
        ImageLoader one = new ImageLoader(false, -1, -1);
        try {
            many.getBitmap(url, (path, bitmap) -> loaded.add(bitmap), 0);
            assertEquals(40, loaded.poll(20, TimeUnit.SECONDS).getWidth());
            // After the first load the URL must be present in the disk cache.
            assertTrue(ImageLoaderUtils.getInstance().exists(Uri.parse(url)));

            one.getBitmap(url, loaded::add, 0, false);
            assertEquals(30, loaded.poll(20, TimeUnit.SECONDS).getHeight());
            // A single server hit for both loads means the second loader read the picture from the
            // cache.
            assertEquals(1, hits.get());
        } finally {
            // Stopping both loaders and the server in finally keeps their threads from running
            // past the test.
            many.stop();
            one.stop();
            server.stop(0);
        }
    }

    @Test
    public void missingPicturesGiveTheirConnectionsBack() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Only /truck.png returns the picture; every other path gets 404 with a short text
            // body.
            boolean found = ex.getRequestURI().getPath().equals("/truck.png");
            byte[] body = found ? png.toByteArray() : "missing".getBytes();
            ex.sendResponseHeaders(found ? 200 : 404, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        ImageLoaderUtils.setInstance(RuntimeEnvironment.getApplication());
        ImageLoaderUtils utils = ImageLoaderUtils.getInstance();
        try {
            // The client holds at most 32 connections to one server.
            for (int i = 0; i < 32; i++) {
                // Thirty-two failed requests are one per connection; if a failed response kept its
                // connection, the next request would find none free.
                assertNull(utils.requestResources(new HttpGet(root + "gone.png")));
            }
            assertEquals(40, utils.requestResources(new HttpGet(root + "truck.png")).getWidth());

            // The same is repeated through the Uri form with 32 distinct names, after which
            // truck.png must still be fetched and stored.
            for (int i = 0; i < 32; i++) {
                utils.requestResources(Uri.parse(root + "gone" + i + ".png"));
            }
            utils.requestResources(Uri.parse(root + "truck.png"));
            assertTrue(utils.exists(Uri.parse(root + "truck.png")));
        } finally {
            server.stop(0);
        }
    }
}
