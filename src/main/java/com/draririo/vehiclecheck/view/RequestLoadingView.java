/*
 * Overlay panel that presents a request's progress as one of the State values. The constructor
 * inflates a dialog layout, adds a progress layout to its content panel, and looks up the loading
 * indicator, message texts, buttons and spacers. Each stateTo method acts only when the state
 * actually changes: it shows or hides those parts and starts or stops the NativeLoadingLayout
 * animation. Button taps are passed to an OnButClickListener together with the current state.
 */
package com.draririo.vehiclecheck.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draririo.vehiclecheck.R;

public class RequestLoadingView extends FrameLayout implements View.OnClickListener {

    /**
     * Starts as Normal, so a first stateToNormal call does nothing and leaves visibility as the
     * layout set it.
     */
    private State mState = State.Normal;
    private OnButClickListener mButClickListener;
    /**
     * Default loading caption, read from resources once in the constructor and used by
     * stateToLoading().
     */
    private final String REQUESTLOADING_LOADING;

    public State getState() {
        return mState;
    }

    public void setOnButClickListener(OnButClickListener listener) {
        mButClickListener = listener;
    }

    public RequestLoadingView(Context context) {
        // The shorter constructors end up in the three-argument one, with null attrs and style 0.
        this(context, null);
    }

    public RequestLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RequestLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(context.getResources().getColor(
                R.color.request_loading));
        REQUESTLOADING_LOADING = context.getResources().getString(
                R.string.request_loading_info);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the dialog layout becomes a child of this view.
        inflater.inflate(R.layout.request_dialog, this, true);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("提示");

        LinearLayout contentPanel = (LinearLayout) findViewById(R.id.contentPanel);
        // The progress layout is inflated with contentPanel as parent for its layout params but is
        // not attached, then it is added explicitly.
        contentPanel.addView(inflater.inflate(
                R.layout.request_dialog_progress, contentPanel, false));
        mContentWrap = findViewById(R.id.content_wrap);
        // The progress layout must provide a NativeLoadingLayout under this id, because every
        // state method calls into it.
        mLoadingPanel = (NativeLoadingLayout) findViewById(R.id.loading_dialog_content_layout);
        mMessageLayout = findViewById(R.id.message_layout);
        mMessage = (TextView) findViewById(R.id.message);
        mMessageHint = (TextView) findViewById(R.id.message_hint);

        mButtonPanel = findViewById(R.id.buttonPanel);
        mAgain = (Button) findViewById(R.id.positiveButton);
        mAgain.setOnClickListener(this);
        mCancel = (Button) findViewById(R.id.negativeButton);
        mCancel.setOnClickListener(this);

        mLeftSpacer = findViewById(R.id.leftSpacer);
        mRightSpacer = findViewById(R.id.rightSpacer);

        mBtnDivider = findViewById(R.id.dialog_btn_divider);
    }

    @Override
    public void onClick(View v) {
        // The positive button reports onLeft with the current state. With no listener set, the tap
        // does nothing.
        if (v.getId() == R.id.positiveButton) {
            if (mButClickListener != null) {
                mButClickListener.onLeft(mState);
            }
        } else if (v.getId() == R.id.negativeButton) {
            // The negative button reports onRight. With no listener it only hides the panel;
            // mState keeps its value, so calling the same stateTo method again does nothing.
            if (mButClickListener != null) {
                mButClickListener.onRight(mState);
            } else {
                this.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Consumes all touches that reach the overlay so they do not pass to whatever lies beneath it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void stateToNormal() {
        if (this.mState != State.Normal) {
            this.mState = State.Normal;
            this.setVisibility(View.GONE);
            // The panel is hidden and the indicator stops, but the indicator's own visibility is
            // left as it was.
            mLoadingPanel.stopAnimation();
        }
    }

    public void stateToLoading() {
        stateToLoading(REQUESTLOADING_LOADING);
    }

    /**
     * Changes the caption without touching mState, so it still works while the panel is already
     * loading.
     */
    public void setLoadingText(String loadingText) {
        mLoadingPanel.setText(loadingText);
    }

    public void stateToLoading(String loadingText) {
        // Repeated calls while already Loading are ignored, including a new caption.
        // setLoadingText changes the caption in that case.
        if (this.mState != State.Loading) {
            this.mState = State.Loading;
            mButtonPanel.setVisibility(View.GONE);
            this.setVisibility(View.VISIBLE);
            // Making the indicator VISIBLE already starts its animation through its setVisibility
            // override. The explicit startAnimation call follows that, and the caption is set
            // last.
            mLoadingPanel.setVisibility(View.VISIBLE);
            mLoadingPanel.startAnimation();
            mLoadingPanel.setText(loadingText);
            mMessageLayout.setVisibility(View.GONE);
        }
    }

    public void stateToError(String errorInfo) {
        // Uses the resource texts for both the retry and cancel buttons.
        stateToError(errorInfo,
                getResources().getString(R.string.requestloading_retry),
                getResources().getString(R.string.requestloading_cancel));
    }

    public void stateToError(String errorInfo, String againName) {
        // Passing a null cancel name hides the cancel button and shows only the retry button.
        stateToError(errorInfo, againName, null);
    }

    public void stateToError(String errorInfo, String againName,
                             String cancelName) {
        // Skipped when already in Error, so a different error message does not appear until the
        // state has changed first.
        if (this.mState != State.Error) {
            this.mState = State.Error;
            this.setVisibility(View.VISIBLE);
            // Hiding the indicator stops its animation through its setVisibility override, and the
            // explicit stopAnimation call follows that.
            mLoadingPanel.setVisibility(View.GONE);
            mLoadingPanel.stopAnimation();
            mMessageLayout.setVisibility(View.VISIBLE);
            mMessageHint.setVisibility(View.GONE);
            mMessage.setText(errorInfo);
            mButtonPanel.setVisibility(View.VISIBLE);
            mAgain.setText(againName);
            // When cancelName is null or empty, one button shows with both spacers. Otherwise both
            // buttons show with a divider and the spacers are hidden.
            if (TextUtils.isEmpty(cancelName)) {
                mCancel.setVisibility(View.GONE);
                mLeftSpacer.setVisibility(View.VISIBLE);
                mRightSpacer.setVisibility(View.VISIBLE);
                mBtnDivider.setVisibility(View.GONE);
            } else {
                mCancel.setVisibility(View.VISIBLE);
                mBtnDivider.setVisibility(View.VISIBLE);
                mLeftSpacer.setVisibility(View.GONE);
                mRightSpacer.setVisibility(View.GONE);
                mCancel.setText(cancelName);
            }
        }
    }

    public void stateToSuccess(String successInfo, String successInfoHint,
                               String againName, String cancelName) {
        // Works like stateToError, except that the hint line shows only when successInfoHint is
        // non-empty.
        if (this.mState != State.Success) {
            this.mState = State.Success;
            this.setVisibility(View.VISIBLE);
            mLoadingPanel.setVisibility(View.GONE);
            mLoadingPanel.stopAnimation();
            mMessageLayout.setVisibility(View.VISIBLE);
            mMessage.setText(successInfo);
            if (TextUtils.isEmpty(successInfoHint)) {
                mMessageHint.setVisibility(View.GONE);
            } else {
                mMessageHint.setVisibility(View.VISIBLE);
                mMessageHint.setText(successInfoHint);
            }
            mButtonPanel.setVisibility(View.VISIBLE);
            mAgain.setText(againName);
            if (TextUtils.isEmpty(cancelName)) {
                mCancel.setVisibility(View.GONE);
                mBtnDivider.setVisibility(View.GONE);
                mLeftSpacer.setVisibility(View.VISIBLE);
                mRightSpacer.setVisibility(View.VISIBLE);
            } else {
                mCancel.setVisibility(View.VISIBLE);
                mBtnDivider.setVisibility(View.VISIBLE);
                mLeftSpacer.setVisibility(View.GONE);
                mRightSpacer.setVisibility(View.GONE);
                mCancel.setText(cancelName);
            }
        }
    }

    public void stateToSuccess(String successInfo, String againName,
                               String cancelName) {
        // The shorter forms pass null for the hint. The two-argument form also passes null for
        // cancel, which hides the cancel button.
        stateToSuccess(successInfo, null, againName, cancelName);
    }

    public void stateToSuccess(String successInfo, String againName) {
        stateToSuccess(successInfo, null, againName, null);
    }

    /**
     * All of these are assigned in the constructor, before any state method can run.
     */
    View mContentWrap;
    NativeLoadingLayout mLoadingPanel;
    View mMessageLayout;
    TextView mMessage;
    TextView mMessageHint;
    View mButtonPanel;
    Button mAgain;
    Button mCancel;
    View mLeftSpacer;
    View mRightSpacer;
    View mBtnDivider;

    public enum State {
        Normal, Loading, Error, Success
    }

    /**
     * Each callback receives the state at tap time, so one handler can act differently for an
     * error and for a success.
     */
    public interface OnButClickListener {
        public void onLeft(State state);

        public void onRight(State state);
    }
}
