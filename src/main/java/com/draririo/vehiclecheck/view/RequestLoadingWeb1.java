/*
 * Drives a loading overlay with id loading_view1 through four states (normal, loading, error,
 * success) recorded in mStatus. Each constructor finds that overlay in a parent View or Window,
 * and initUI caches resource strings and finds the spinner, error panel, texts and image inside
 * it, so those views must exist in the layout before construction. The statuesTo* methods switch
 * state, and each one acts only when mStatus differs from its target, so repeating a call changes
 * nothing on screen. A click listener supplied by the caller is attached to the overlay root.
 */
package com.draririo.vehiclecheck.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.draririo.vehiclecheck.R;
import com.dortefen.commoncode.network.NoConnectionError;
import com.dortefen.commoncode.network.NoDataError;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 *
 * @Class Name: RequestLoadingWeb1
 * @Description: 加载请求界面及状态变化
 *
 */
public class RequestLoadingWeb1 extends IRequestLoading {

	/**
	 * 正常状态
	 */
	public final static int STATUS_NORMAL = 0;
	/**
	 * 正在加载状态
	 */
	public final static int STATUS_IN_LOADING = 1;
	/**
	 * 加载出错状态
	 */
	public final static int STATUS_ERROR = 2;
	/**
	 * 加载成功状态(仅在操作类型时)
	 */
	public final static int STATUS_SUCCESS = 3;
	
	/**
	 * These strings are loaded once in initUI and serve as default texts for the state methods
	 * that take no text.
	 */
	private String REQUESTLOADING_LOADING;
	
	private String REQUESTLOADING_FAIL;
	private String REQUESTLOADING_RETRY;
	
	private String REQUESTLOADING_SUCCESS;
	private String REQUESTLOADING_CONTINUE;
	
	private String REQUESTLOADING_NOCONNECTED;
	private String REQUESTLOADING_NODATA;
	private String REQUESTLOADING_SERVERFAIL;

	/**
	 * Kept so the error methods can load retry texts and drawables at the time they run.
	 */
	private Context mContext;
	/**
	 * 当前状态
	 */
	private int mStatus = STATUS_NORMAL;
	/**
	 * 展示正在加载的容器
	 */
	NativeLoadingLayout mRequestInLoadingView;
	/**
	 * 加载错误时显示的View
	 */
	View mRequestError;
	/**
	 * 当前加载页面View,包括"正在加载中"和"加载错误"的页面
	 */
	View mLoadingView;
	/**
	 * 展示操作类型加载失败时的文字
	 */
	TextView mRequestLoadingErrorText;
	/**
	 * 展示错误页面下方的文字
	 */
	private TextView mRequestLoadingRetryText;
	/**
	 * 展示错误的图片
	 */
	private ImageView mRequestErrorImage;
	
	/**
	 * 再次操作的按钮
	 */
	Button mAgain;
	
	/**
	 * 取消的按钮
	 */
	Button mCancel;
	
	/**
	 * 展示操作类型加载失败时的图片
	 */
	ImageView mSuccessFailImage;
	
	/**
	 * 加载根容器
	 */
	View mLoadingRelativeLayout;

	/**
	 * 加载逻辑处理
	 * 
	 * @param parent
	 *            加载区域父容器
	 */
	public RequestLoadingWeb1(View parent) {
		// Chains down with a null retry listener, so no click handler is attached here.
		this(parent, null);
	}

	/**
	 * 加载逻辑处理
	 * 
	 * @param parent
	 *            加载区域父容器
	 * @param againListener
	 *            重试时的监听器
	 */
	public RequestLoadingWeb1(View parent, OnClickListener againListener) {
		// Passes a null cancel listener to the full constructor.
		this(parent, againListener, null);
	}

	/**
	 * 加载逻辑处理
	 * 
	 * @param parent
	 *            加载区域父容器
	 * @param againListener
	 *            重试时的监听器
	 * @param cancelListener
	 *            取消操作时的监听器（当前未使用）
	 */
	public RequestLoadingWeb1(View parent, OnClickListener againListener,
			OnClickListener cancelListener) {
		super();
		// Only loading_view1 is searched in the parent, and all child views are searched inside
		// it; if it is missing, initUI throws a NullPointerException on the null result.
		mLoadingView = parent.findViewById(R.id.loading_view1);
		initUI(parent.getContext(), mLoadingView, againListener, cancelListener);
	}
	
	/**
	 * 加载逻辑处理
	 * 
	 */
	public RequestLoadingWeb1(Window window) {
		this(window, null);
	}

	/**
	 * 加载逻辑处理
	 * 
	 * @param window
	 *            加载区域父容器
	 * @param againListener
	 *            重试时的监听器
	 */
	public RequestLoadingWeb1(Window window, OnClickListener againListener) {
		this(window, againListener, null);
	}

	/**
	 * 加载逻辑处理
	 * 
	 * @param window
	 *            加载区域父容器
	 * @param againListener
	 *            重试时的监听器
	 * @param cancelListener
	 *            取消操作时的监听器（当前未使用）
	 */
	public RequestLoadingWeb1(Window window, OnClickListener againListener,
			OnClickListener cancelListener) {
		super();
		// Window.findViewById searches the decor view, so the window's content must already be set
		// when this runs.
		mLoadingView = window.findViewById(R.id.loading_view1);
		initUI(window.getContext(), mLoadingView, againListener, cancelListener);
	}
	
	/**
	 * Caller-owned label exposed through getTag and setTag; this class never reads it.
	 */
	private String mTag;
	
	@Override
	public String getTag() {
		return mTag;
	}
	
	@Override
	public void setTag(String tag) {
		mTag = tag;
	}

	/**
	 * Sets the context, string cache and view references that every state method relies on; the
	 * constructors always call it before returning.
	 */
	private void initUI(Context context, View parent,
			OnClickListener againListener, OnClickListener cancelListener) {
		mContext = context;
		REQUESTLOADING_LOADING = context.getResources().getString(R.string.request_loading_info);
		REQUESTLOADING_FAIL = context.getResources().getString(R.string.request_loading_fail);
		REQUESTLOADING_RETRY = context.getResources().getString(R.string.requestloading_retry);
		REQUESTLOADING_SUCCESS = context.getResources().getString(R.string.requestloading_success);
		REQUESTLOADING_CONTINUE = context.getResources().getString(R.string.requestloading_continue);
		REQUESTLOADING_NOCONNECTED = context.getResources().getString(R.string.request_loading_noconnected);
		REQUESTLOADING_NODATA = context.getResources().getString(R.string.request_loading_nodata);
		REQUESTLOADING_SERVERFAIL = context.getResources().getString(R.string.request_loading_serverfail);
		/* 加载状态 */
		mRequestInLoadingView = (NativeLoadingLayout) parent
				.findViewById(R.id.RequestLoadingLayout);
		mRequestError = parent.findViewById(R.id.RequestError);
		mRequestLoadingErrorText = (TextView) parent
				.findViewById(R.id.RequestLoadingErrorText);
		// 在错误时显示重试的文字
		mRequestLoadingRetryText = (TextView) parent
				.findViewById(R.id.RequestLoadingRetryText);
		// 错误类型的图片
		mRequestErrorImage = (ImageView) parent
				.findViewById(R.id.loadingError_image);
		// 加载的根容器
		mLoadingRelativeLayout = parent
				.findViewById(R.id.public_request_loading_view);
		// A null listener is skipped, leaving the root's click behaviour as the layout defined it.
		if (againListener != null) {
			mLoadingRelativeLayout.setOnClickListener(againListener);
		}
	}

	@Override
	public void setAgainListener(OnClickListener againListener) {
		// 点击重试时设置监听器
		if (againListener != null) {
			// Null is ignored, so an existing retry listener can be replaced but not removed.
			mLoadingRelativeLayout.setOnClickListener(againListener);
		}
	}

	/**
	 * 设置加载到页面中时的背景
	 * 
	 * @param color
	 */
	public void setLoadBg(int color) {
		// Colors the root container, not mLoadingView, whose background the loading and success
		// methods set again on each change.
		mLoadingRelativeLayout.setBackgroundColor(color);
	}

	/**
	 * 加载的当前状态
	 * 
	 * @return
	 */
	@Override
	public int getStatus() {
		return mStatus;
	}
	
	/**
	 * Changes the field only, with no view update; the statuesTo* guards then compare against this
	 * value, so setting STATUS_IN_LOADING by hand makes the next statuesToInLoading do nothing.
	 */
	public void setStatus(int status) {
		mStatus = status;
	}

	/**
	 * 状态改为正常
	 */
	@Override
	public void statuesToNormal() {
		// Hiding the overlay hides its spinner and error panel too; the animation is stopped so it
		// does not keep running while hidden.
		if (mStatus != STATUS_NORMAL) {
			mLoadingView.setVisibility(View.GONE);
			mRequestInLoadingView.stopAnimation();
			mStatus = STATUS_NORMAL;
		}
	}

	/**
	 * 状态改为正在加载
	 */
	@Override
	public void statuesToInLoading() {
		// Uses the cached default loading text.
		statuesToInLoading(REQUESTLOADING_LOADING);
	}

	/**
	 * @param loadingText
	 *            设置加载时的文字
	 */
	@Override
	public void statuesToInLoading(String loadingText) {
		// The one-argument form always asks for the reflection_default_to background.
		statuesToInLoading(loadingText, true);
	}

	/**
	 * 在加载时是否需要改变页面的背景
	 */
	public void statuesToInLoading(String loadingText, boolean changeBg) {
		// Repeated calls while loading are ignored, so statuesToInLoading("A") then
		// statuesToInLoading("B") keeps "A" visible.
		if (mStatus != STATUS_IN_LOADING) {
			// changeBg true paints reflection_default_to, false paints request_loading.
			if (changeBg) {
				mLoadingView.setBackgroundResource(R.color.reflection_default_to);
			} else {
				mLoadingView.setBackgroundResource(R.color.request_loading);
			}
			mLoadingView.setVisibility(View.VISIBLE);
			mRequestInLoadingView.setVisibility(View.VISIBLE);
			mRequestInLoadingView.startAnimation();
			// The error panel is hidden because a previous error state leaves it visible inside
			// the overlay.
			mRequestError.setVisibility(View.GONE);
			mRequestInLoadingView.setText(loadingText);
			mStatus = STATUS_IN_LOADING;
		}
	}

	/**
	 * 状态改为加载错误
	 */
	@Override
	public void statuesToError() {
		// Uses the cached server-fail text, which matches the fallback of
		// statuesToError(Exception).
		statuesToError(REQUESTLOADING_SERVERFAIL);
	}
	
	/**
	 * 状态改为加载错误
	 */
	@Override
	public void statuesToError(String message) {
		if (mStatus != STATUS_ERROR) {
			mLoadingView.setVisibility(View.VISIBLE);
			mRequestInLoadingView.setVisibility(View.GONE);
			mRequestError.setVisibility(View.VISIBLE);
			mRequestInLoadingView.stopAnimation();
			// Only the message comes from the caller; the retry text and image are always the
			// server-error pair.
			mRequestLoadingErrorText.setText(message);
			String retry = mContext
					.getString(R.string.requestloading_server_retrytext);
			mRequestLoadingRetryText.setText(retry);
			mRequestErrorImage.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.loadingweb_servererror));
			mStatus = STATUS_ERROR;
		}
	}
	
	/**
	 * 状态改为加载错误
	 */
	public void statuesToError(Exception e) {
		if (mStatus != STATUS_ERROR) {
			mLoadingView.setVisibility(View.VISIBLE);
			mRequestInLoadingView.setVisibility(View.GONE);
			mRequestError.setVisibility(View.VISIBLE);
			mRequestInLoadingView.stopAnimation();
			// Defaults are the server-error text, retry text and image; only the listed exception
			// types replace them, so other exceptions and null fall through to the server-error
			// screen.
			String errorText = REQUESTLOADING_SERVERFAIL;
			String retryText = mContext
					.getString(R.string.requestloading_server_retrytext);
			Drawable errImage = mContext.getResources()
					.getDrawable(R.drawable.loadingweb_servererror);
			
			// 按异常类型选择错误提示
			if(e instanceof NoConnectionError || e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException){
				// Example: a ConnectTimeoutException takes this branch and shows loadingweb_nonet,
				// the no-network retry text and the cached no-connection message.
				errImage = mContext.getResources()
						.getDrawable(R.drawable.loadingweb_nonet);
				retryText = mContext
						.getString(R.string.requestloading_nonet_retrytext);
				errorText = REQUESTLOADING_NOCONNECTED;
			}else if (e instanceof NoDataError){
				errImage = mContext.getResources()
						.getDrawable(R.drawable.loadingweb_nodata);
				retryText = mContext
						.getString(R.string.requestloading_nodata_retrytext);
				errorText = REQUESTLOADING_NODATA;
			}
			// All three views are written after the choice, and mStatus is set last so a repeated
			// call is ignored.
			mRequestLoadingRetryText.setText(retryText);
			mRequestLoadingErrorText.setText(errorText);
			mRequestErrorImage.setImageDrawable(errImage);
			mStatus = STATUS_ERROR;
		}
	}
	
	/**
	 * 自定义加载错误异常信息
	 * @param e
	 * @param noDataString 无数据时显示的自定义信息
	 */
	public void statuesToError(Exception e,String noDataString) {
		if (mStatus != STATUS_ERROR) {
			mLoadingView.setVisibility(View.VISIBLE);
			mRequestInLoadingView.setVisibility(View.GONE);
			mRequestError.setVisibility(View.VISIBLE);
			mRequestInLoadingView.stopAnimation();
			// Same logic as statuesToError(Exception) except for the NoDataError branch.
			String errorText = REQUESTLOADING_SERVERFAIL;
			String retryText = mContext
					.getString(R.string.requestloading_server_retrytext);
			Drawable errImage = mContext.getResources()
					.getDrawable(R.drawable.loadingweb_servererror);
			
			if(e instanceof NoConnectionError || e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException){
				errImage = mContext.getResources()
						.getDrawable(R.drawable.loadingweb_nonet);
				retryText = mContext
						.getString(R.string.requestloading_nonet_retrytext);
				errorText = REQUESTLOADING_NOCONNECTED;
			}else if (e instanceof NoDataError){
				errImage = mContext.getResources()
						.getDrawable(R.drawable.loadingweb_nodata);
				// NoDataError empties the retry line and shows the caller's noDataString instead
				// of the cached no-data message, while keeping the loadingweb_nodata image.
				retryText = "";
				errorText = noDataString;
			}
			mRequestLoadingRetryText.setText(retryText);
			mRequestLoadingErrorText.setText(errorText);
			mRequestErrorImage.setImageDrawable(errImage);
			mStatus = STATUS_ERROR;
		}
	}
	
	/**
	 * 状态改为加载错误，并去掉错误文字上的附图
	 */
	public void statuesToErrorGoneErrorView(String errorText) {
		// The compound drawables are cleared even if statuesToError was skipped because the state
		// was already error, so the previous message stays without its drawables.
		statuesToError(errorText);
		mRequestLoadingErrorText.setCompoundDrawables(null, null, null, null);
	}

	/**
	 * 状态改为加载成功
	 */
	public void statuesToSuccess() {
		// Starts the chain with the cached success text; the next overload adds the cached
		// continue text.
		statuesToSuccess(REQUESTLOADING_SUCCESS);
	}

	/**
	 * @param successText
	 *            设置加载成功时的文字
	 */
	public void statuesToSuccess(String successText) {
		// Supplies the cached continue text as againName.
		statuesToSuccess(successText, REQUESTLOADING_CONTINUE);
	}

	/**
	 * 设置加载成功时的文字，再次操作的文字
	 * 
	 * @param successText
	 *            加载成功要现实的文字
	 * @param againName
	 *            再次操作的文字
	 */
	public void statuesToSuccess(String successText, String againName) {
		// Supplies a fixed cancel label to the three-argument overload.
		statuesToSuccess(successText, againName, "取　消");
	}

	/**
	 * 设置加载成功时的文字，再次操作的文字
	 * 
	 * @param successText
	 *            加载成功要现实的文字
	 * @param againName
	 *            再次操作的文字
	 * @param cancel
	 *            取消文字
	 */
	public void statuesToSuccess(String successText, String againName,
			String cancel) {
		// The overlay is hidden entirely, and successText is stored in the error TextView until a
		// later error call replaces it.
		if (mStatus != STATUS_SUCCESS) {
			mLoadingView.setBackgroundResource(R.color.reflection_default_to);
			mLoadingView.setVisibility(View.GONE);
			mRequestInLoadingView.setVisibility(View.GONE);
			mRequestInLoadingView.stopAnimation();
			mRequestError.setVisibility(View.GONE);
			mRequestLoadingErrorText.setText(successText);
			mStatus = STATUS_SUCCESS;
		}
	}
	
	public boolean isLoadingShow() {
		// isShown requires the overlay and every ancestor to be visible and attached to a window,
		// so it may return false during STATUS_IN_LOADING if a parent is hidden.
		return mLoadingView.isShown();
	}
	
}
