/*
 * Drives the footer row of a paged list through its display states: the constructor looks up the
 * footer's child views once, and changeFooterStatus or changeFooterGoneStatus then switch between
 * a text/progress row, a retry row or a hidden footer. Each status change records the status and
 * sets the footer height mode. Most states also return the shared RequestLoadingWeb to its normal
 * state. Only LIST_FOOTER_MODE_REQUESTING puts it into loading and hides the footer instead.
 */
package com.draririo.vehiclecheck.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.draririo.vehiclecheck.R;
import com.draririo.vehiclecheck.view.CollectLoadingLayout;
import com.draririo.vehiclecheck.view.RequestLoadingWeb;

public class FooterViewChanger {
	public final static int LIST_FOOTER_MODE_NONE = 0;
	public final static int LIST_FOOTER_MODE_REFRESH = 1;
	public final static int LIST_FOOTER_MODE_MORE = 2;
	public final static int LIST_FOOTER_MODE_REQUESTING = 3;
	public final static int LIST_FOOTER_MODE_GONE = 4;
	public final static int LIST_FOOTER_MODE_REQUESTING_NEXTPAGE = 5;// 下一页加载
	public final static int LIST_FOOTER_MODE_SERVER_TIMEOUT = 7;// 服务器超时
	public final static int LIST_FOOTER_MODE_GONE_ADD_RSS = 8;
	public final static int LIST_FOOTER_MODE_NONE_ADD_RSS = 9;
	public final static int LIST_FOOTER_MODE_SIFT_NONE_ADD_RSS = 10;
	public static final int LIST_FOOTER_MODE_LAST_PAGE = 11;// 没有数据了

	/**
	 * Height modes kept in mFootViewHeight: ONE collapses the footer to 1 pixel, and FILL lets it
	 * wrap its content.
	 */
	private static final int FOOT_VIEW_HEIGHT_ONE = 1;
	private static final int FOOT_VIEW_HEIGHT_FILL = 2;// 加载更多的高度
	/**
	 * The height mode last set on this instance's footer, so each footer keeps its own.
	 */
	private int mFootViewHeight = FOOT_VIEW_HEIGHT_FILL;
	private TextView mErrorText;// 加载错误信息文字
	private CollectLoadingLayout mLoadingProgress;// 加载进度动画
	private View mLoadingView;// 加载进度动画的父view
	/**
	 * Holds the last value passed to changeFooterStatus, or LIST_FOOTER_MODE_GONE after
	 * changeFooterGoneStatus; it starts at 0, which equals LIST_FOOTER_MODE_NONE.
	 */
	private int mFooterViewStatus;
	private Context mContext;
	private TextView mFooterText;
	private int mPageSize;
	private RequestLoadingWeb mRequestLoading;
	private View mFootView;// 加载更多
	private View mRefreshBtn;// 点击重新刷新
	private View mRefreshView;// 加载失败view的父view

	public int getFooterViewStatus() {
		return mFooterViewStatus;
	}

	public View getLoadingProgress() {
		return mLoadingProgress;
	}

	/**
	 * The footer layout must contain loading_retry, since mRefreshBtn is used here without a null
	 * check.
	 */
	public  void setRefreshClickListener(View.OnClickListener clickListener){
		mRefreshBtn.setOnClickListener(clickListener);
	}
	/**
	 * Looks up every child view once, so the footer layout must contain next_page_layout,
	 * next_page_layout_retry, loading_retry, loading_error_text, loading_progress and next_page;
	 * pageSize is the number put into the load-more text.
	 */
	public FooterViewChanger(Context context,View footerView,RequestLoadingWeb requestLoading ,int pageSize) {
		this.mContext = context;
		this.mFootView = footerView;
		mLoadingView = footerView.findViewById(R.id.next_page_layout);
		mRefreshView = footerView.findViewById(R.id.next_page_layout_retry);
		mRefreshBtn = footerView.findViewById(R.id.loading_retry);
		mErrorText = (TextView) footerView.findViewById(R.id.loading_error_text);
		mLoadingProgress = (CollectLoadingLayout) footerView.findViewById(R.id.loading_progress);
		mFooterText = (TextView) footerView.findViewById(R.id.next_page);
		this.mRequestLoading = requestLoading;
		this.mPageSize = pageSize;
	}

	// 隐藏footerView
	public void changeFooterGoneStatus() {
		// Unlike changeFooterStatus(LIST_FOOTER_MODE_GONE), which shows the end-of-list text, this
		// hides the footer and shrinks it to 1 pixel.
		this.mFooterViewStatus = LIST_FOOTER_MODE_GONE;
		this.mRequestLoading.statuesToNormal();
		if (mFootView.getVisibility() == View.VISIBLE) {
			mFootView.setVisibility(View.GONE);
		}
		setFootViewHeight(FOOT_VIEW_HEIGHT_ONE);
	}

	/**
	 * 改变footerView的类型
	 * 
	 * @param status footerView的类型
	 * @param infoText 显示的提示文字，为空时使用默认文字
	 */
	public void changeFooterStatus(int status, String infoText) {
		// Any status is recorded. For one the switch does not handle, such as the ADD_RSS modes,
		// only the height is restored and the views stay as they were.
		this.mFooterViewStatus = status;
		setFootViewHeight(FOOT_VIEW_HEIGHT_FILL);
		Resources res = mContext.getResources();
		switch (status) {
		case LIST_FOOTER_MODE_NONE: {
			showLoadingView(false);
			mFooterText.setText(R.string.tradeline_list_empty_info_text);
		}
			break;
		case LIST_FOOTER_MODE_REFRESH: {
			showRetryView();
			if (!StringUtils.isEmpty(infoText)) {
				mErrorText.setText(infoText);
			} else {
				mErrorText.setText(R.string.tradeline_rss_list_error_info_text);
			}
		}
			break;
		case LIST_FOOTER_MODE_MORE: {
			showLoadingView(false);
			// The string's ${num} placeholder is replaced with the page size, so with pageSize 20
			// the text shows 20 in its place.
			mFooterText.setText(res.getString(R.string.tradeline_next_page_text).replace("${num}",
					String.valueOf(this.mPageSize)));
		}
			break;
		case LIST_FOOTER_MODE_REQUESTING: {
			// While requesting, the RequestLoadingWeb shows the loading and the footer is hidden,
			// though its height mode stays FILL.
			this.mRequestLoading.statuesToInLoading();
			if (mFootView.getVisibility() == View.VISIBLE) {
				mFootView.setVisibility(View.GONE);
			}
		}
			break;
		case LIST_FOOTER_MODE_GONE:{
			showLoadingView(false);
			mFooterText.setText(R.string.tradeline_info_end_page);
		}
		break;
		
		case LIST_FOOTER_MODE_REQUESTING_NEXTPAGE: {
			// The progress animation runs with empty text while the next page loads.
			showLoadingView(true);
			mFooterText.setText("");
		}
			break;
		case LIST_FOOTER_MODE_LAST_PAGE:
			showLoadingView(false);
			mFooterText.setText(R.string.tradeline_info_end_page);
			break;
		case LIST_FOOTER_MODE_SERVER_TIMEOUT:
			showLoadingView(false);
			// StringUtils.isEmpty decides whether the caller's text or the default empty-list
			// string is shown.
			if (!StringUtils.isEmpty(infoText)) {
				mFooterText.setText(infoText);
			} else {
				mFooterText.setText(R.string.tradeline_list_empty_info_text);
			}
			break;
		}
	}

	/**
	 * 显示加载更多控件
	 * 
	 * @param showProgressBar
	 *            是否显示加载进度动画
	 */
	private void showLoadingView(boolean showProgressBar) {
		// The footer is made visible and the request-loading view is reset. Then the loading row
		// is shown with its progress started or stopped, and the retry row is hidden, so the
		// loading row takes the retry row's place.
		if (mFootView.getVisibility() == View.GONE) {
			mFootView.setVisibility(View.VISIBLE);
		}
		this.mRequestLoading.statuesToNormal();
		if (mLoadingView.getVisibility() != View.VISIBLE) {
			mLoadingView.setVisibility(View.VISIBLE);
		}
		if (showProgressBar) {
			mLoadingProgress.setVisibility(View.VISIBLE);
			mLoadingProgress.startAnimation();
		} else {
			mLoadingProgress.setVisibility(View.GONE);
			mLoadingProgress.stopAnimation();
		}
		if (mRefreshView.getVisibility() == View.VISIBLE) {
			mRefreshView.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示加载失败控件
	 */
	private void showRetryView() {
		// The retry row takes the loading row's place, and the progress animation is stopped only
		// when the loading row was visible.
		if (mFootView.getVisibility() == View.GONE) {
			mFootView.setVisibility(View.VISIBLE);
		}
		this.mRequestLoading.statuesToNormal();
		if (mRefreshView.getVisibility() != View.VISIBLE) {
			mRefreshView.setVisibility(View.VISIBLE);
		}
		if (mLoadingView.getVisibility() == View.VISIBLE) {
			mLoadingView.setVisibility(View.GONE);
			mLoadingProgress.stopAnimation();
		}
	}

	public void stopLoadingAnim() {
		// Checks for null, so this does nothing when the layout had no loading_progress view.
		if (mLoadingProgress != null)
			mLoadingProgress.stopAnimation();
	}

	/**
	 * 设置footerView的高度：自适应或1像素
	 */
	private void setFootViewHeight(int heightMode) {
		// Returns early when the mode is unchanged. Because the field starts at FILL, the first
		// FILL request changes nothing, and the layout params are touched only after a switch to
		// ONE and back.
		if (mFootViewHeight != heightMode) {
			mFootViewHeight = heightMode;
			android.widget.AbsListView.LayoutParams params = (android.widget.AbsListView.LayoutParams) mFootView
					.getLayoutParams();
			// The cast assumes the footer sits in an AbsListView. With no params yet, only the
			// mode is recorded.
			if (params != null) {
				if (mFootViewHeight == FOOT_VIEW_HEIGHT_FILL) {
					params.height = AbsListView.LayoutParams.WRAP_CONTENT;
				} else {
					params.height = 1;
				}
			}
		}
	}
}
