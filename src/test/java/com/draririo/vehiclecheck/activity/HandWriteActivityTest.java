/*
 * Checks the signature screen end to end: the target file path goes in through the intent extra
 * "filePath", a horizontal stroke is drawn with synthetic touch events on the pad view, and save
 * is clicked. The written JPEG is then decoded to check the result code, that the activity
 * finishes, the image width and the pixel colours on and off the stroke.
 */
package com.draririo.vehiclecheck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.draririo.vehiclecheck.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HandWriteActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savesTheDrawnStrokeToTheGivenFile() throws Exception {
        File file = new File(tmp.getRoot(), "sign.jpg");
        Intent intent = new Intent().putExtra("filePath", file.getAbsolutePath());
        HandWriteActivity activity = Robolectric.buildActivity(HandWriteActivity.class, intent).setup().get();
        // Idling the main looper lets layout run first, so the pad has a real width and height
        // before touches are sent.
        shadowOf(Looper.getMainLooper()).idle();

        View pad = activity.findViewById(R.id.sign_view);
        // The stroke runs at half the pad's height, so with a pad 400 high it sits at y 200 and
        // the white check samples y 100.
        int y = pad.getHeight() / 2;
        touch(pad, MotionEvent.ACTION_DOWN, 20, y);
        touch(pad, MotionEvent.ACTION_MOVE, 100, y);
        touch(pad, MotionEvent.ACTION_UP, 180, y);
        activity.findViewById(R.id.save_btn).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        byte[] jpeg = Files.readAllBytes(file.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(pad.getWidth(), saved.getWidth());
        // A red channel below 100 at the stroke's middle means dark ink, and above 200 halfway up
        // means the background stayed near white.
        assertTrue("stroke is dark", Color.red(saved.getPixel(100, y)) < 100);
        assertTrue("rest stays white", Color.red(saved.getPixel(100, y / 2)) > 200);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with metaState 0, and the event goes back to the
        // pool once dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
