/*
 * Signature screen. The user draws with a finger on a SignView, and the save button writes the pad
 * as a JPEG to the path given in the "filePath" extra. It then returns RESULT_OK to the caller.
 * SignView keeps finished strokes in an off-screen bitmap the size of the view and draws the
 * stroke in progress on top until the finger lifts. The saved image holds only finished strokes on
 * a white background.
 */
package com.draririo.vehiclecheck.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.draririo.vehiclecheck.R;
import com.draririo.vehiclecheck.util.ToastUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 手写签名：用手指在签名板上书写，保存后把签名图片写到 filePath，以 RESULT_OK 返回。
 * TotalUtils.takeSign starts it with the extra "filePath" (a .jpg path).
 */
public class HandWriteActivity extends Activity implements View.OnClickListener {

    /**
     * Looked up from the layout, so hand_write_activity must declare a SignView with id sign_view.
     */
    private SignView mSignView;

    private String mFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hand_write_activity);
        // Read once; every save writes to this same path, overwriting any earlier file.
        mFilePath = getIntent().getStringExtra("filePath");
        mSignView = (SignView) findViewById(R.id.sign_view);
        findViewById(R.id.save_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save_btn) {
            save();
        }
    }

    /**
     * Writes the pad as a JPEG to mFilePath and finishes with RESULT_OK. If it cannot be
     * written, the screen stays open and says so.
     */
    private void save() {
        FileOutputStream out = null;
        try {
            // FileNotFoundException, raised when the path cannot be opened, is an IOException and
            // ends in the failure toast.
            out = new FileOutputStream(mFilePath);
            // Quality 90 on a 0–100 scale. JPEG has no alpha, which is why the pad bitmap is
            // filled with white first.
            mSignView.getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
            // Closing here lets a flush failure also count as a failed save. Clearing out
            // afterwards keeps the finally block from closing the stream twice.
            out.close();
            out = null;
            // The result is set only after the file is fully written, so RESULT_OK means the image
            // exists at the path.
            setResult(RESULT_OK);
            finish();
        } catch (IOException e) {
            ToastUtils.showToast(this, "签名保存失败");
        } finally {
            // Reached with out still set only when an exception was thrown, so the stream is
            // released even on failure.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 签名板：白底，手指划过处画黑线。
     * Finished strokes are drawn into a bitmap the size of the view; the stroke in progress is
     * drawn over it until the finger lifts.
     */
    public static class SignView extends View {

        /**
         * Anti-aliased black stroke paint, set up once in the constructor.
         */
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * The stroke being drawn now; it is emptied when the finger lifts.
         */
        private final Path mPath = new Path();
        /**
         * Finished strokes; replaced on every size change and drawn by onDraw.
         */
        private Bitmap mBitmap;
        private Canvas mCanvas;

        public SignView(Context context, AttributeSet attrs) {
            super(context, attrs);
            mPaint.setColor(Color.BLACK);
            mPaint.setStyle(Paint.Style.STROKE);
            // The width is 6 density-independent pixels; at a density of 2.0 it is 12 px.
            mPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Bitmap.createBitmap rejects zero width or height, so a collapsed layout keeps the
            // previous bitmap.
            if (w == 0 || h == 0) {
                return;
            }
            // Strokes already drawn survive a resize. The old bitmap is copied to the top-left
            // corner, and parts beyond the new bounds are cut off.
            Bitmap old = mBitmap;
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
            mCanvas.drawColor(Color.WHITE);
            if (old != null) {
                mCanvas.drawBitmap(old, 0, 0, null);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Starts a new sub-path at the touch point without drawing a line from the
                // previous stroke.
                mPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                mPath.lineTo(x, y);
                // Commits the stroke into the bitmap, then resets the path so onDraw does not draw
                // it a second time.
                mCanvas.drawPath(mPath, mPaint);
                mPath.reset();
                break;
            default:
                // Other actions, such as cancel, are not consumed; only DOWN, MOVE and UP reach
                // invalidate.
                return false;
            }
            invalidate();
            // Returning true for ACTION_DOWN is what makes the view receive the MOVE and UP events
            // that follow.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
            // The live path is drawn over the bitmap so the stroke shows while the finger moves.
            canvas.drawPath(mPath, mPaint);
        }

        /** The finished strokes on white, the size of the pad. */
        public Bitmap getBitmap() {
            // Returns the view's own bitmap, not a copy; later strokes change the same object.
            return mBitmap;
        }
    }
}
