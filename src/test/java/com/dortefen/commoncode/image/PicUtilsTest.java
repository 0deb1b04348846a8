/*
 * Tests PicUtils under Robolectric against a fake media store registered for the media authority,
 * checking resolver calls, open file descriptors and file sizes rather than image content. Each
 * test gets a fresh temporary folder and a freshly registered provider, so the insert, update and
 * delete records on the shadow resolver belong to that test alone. The tests cover reusing a media
 * row on a second add, closing the file after saving a bitmap, leaving a file untouched when a
 * resize fails, deleting a URI that has no media row, and getting null for a rotated JPEG that
 * cannot be decoded.
 */
package com.dortefen.commoncode.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class PicUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A fully set-up activity supplies the Context and ContentResolver that every test uses.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Stands in for the media store: it holds no rows, and every write succeeds. */
    public static class MediaStandIn extends ContentProvider {
        /**
         * Counts inserts so that each one returns a new id: 1, then 2.
         */
        private int rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // An empty cursor with the requested columns, so every lookup finds no row.
            return new MatrixCursor(projection);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, ++rows);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Delete and update each report one affected row, whatever they target.
            return 1;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 1;
        }
    }

    @Before
    public void standInForTheMediaStore() {
        ShadowContentResolver.registerProviderInternal("media", new MediaStandIn());
    }

    @Test
    public void addAndUpdateImageKeepsOneRowPerPicture() throws Exception {
        ContentResolver cr = activity.getContentResolver();
        ShadowContentResolver media = shadowOf(cr);
        String path = tmp.newFile("car.jpg").getPath();
        Uri added = PicUtils.addAndUpdateImage(cr, "car", path, null, new byte[]{1, 2, 3}, null);
        // The first call, with null as its last argument, must insert exactly one row.
        assertEquals(1, media.getInsertStatements().size());

        // Passing the returned URI back must return it again, add no second insert, and update
        // that same URI instead.
        assertEquals(added, PicUtils.addAndUpdateImage(cr, "car", path, null, new byte[]{4, 5}, added));
        assertEquals(1, media.getInsertStatements().size());
        assertEquals(added, media.getUpdateStatements().get(0).getUri());
    }

    @Test
    public void savedPictureLeavesNoOpenFile() throws Exception {
        // The photos folder does not exist yet, and saveBitmap is still expected to succeed.
        File file = new File(tmp.getRoot(), "photos/car.jpg");
        assertTrue(PicUtils.saveBitmap(file.getPath(), Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), 80));
        // toRealPath resolves symlinks so that it can match the link targets read from /proc.
        Path saved = file.toPath().toRealPath();
        // On Linux each entry of /proc/self/fd links to a file this process holds open, and none
        // may point at the saved picture.
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    assertNotEquals(saved, Files.readSymbolicLink(fd));
                } catch (IOException closedMeanwhile) {
                }
            }
        }
    }

    @Test
    public void failedResizeKeepsThePicture() throws Exception {
        // One pixel high and wider than the screen: scaled to the screen width it has no rows.
        File file = tmp.newFile("strip.jpg");
        ImageIO.write(new BufferedImage(400, 1, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // This is the length before the call; an unchanged length after a false result shows the
        // file was not rewritten.
        long length = file.length();
        assertFalse(new PicUtils().resizeAndReWriteByIsWIFI(file.getPath(), true, activity));
        assertEquals(length, file.length());
    }

    @Test
    public void deletingAPictureWithoutAMediaRowStillDeletesTheUri() {
        Uri uri = Uri.parse("content://media/external/images/media/7");
        PicUtils.deleteImage(activity, uri);
        // Exactly one delete must happen, and it must be on this URI.
        assertEquals(Collections.singletonList(uri), shadowOf(activity.getContentResolver()).getDeletedUris());
    }

    /**
     * Native graphics mode decodes with the real Android image code instead of Robolectric's
     * simplified shadows.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rotatedPictureThatCannotBeDecodedGivesNoUploadBytes() throws Exception {
        // A JPEG cut off after its EXIF block (orientation 6, rotate 90).
        byte[] header = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0, 34,
                'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
                0, 1, 1, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0};
        File file = tmp.newFile("cut.jpg");
        Files.write(file.toPath(), header);
        // A file whose EXIF asks for rotation but holds no image data must give null rather than
        // bytes.
        assertNull(PicUtils.getUploadImageByte(file.getPath(), 80, 720, 300, new int[6]));
    }
}
