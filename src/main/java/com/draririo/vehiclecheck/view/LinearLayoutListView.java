/*
 * Vertical layout that creates one child view per adapter item, with no recycling, and can place
 * divider views between items and a background resource on each item. setAdapter detaches the old
 * adapter, builds every item and registers an observer. That observer rebinds the existing views
 * in place or rebuilds them all when the item count changes. setDivider and setListSelector affect
 * only items built after they are called.
 */
package com.draririo.vehiclecheck.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class LinearLayoutListView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
	private BaseAdapter mAdapter;
	private OnItemClickListener mOnItemClickListener;
	private Drawable mDividerDrawable;

	private int itemSelector = -1;

	public LinearLayoutListView(Context context) {

		super(context);
		mContext = context;
		init();
	}

	public LinearLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		this.setOrientation(LinearLayout.VERTICAL);
	}

	public void setDivider(Drawable drawable) {
		mDividerDrawable = drawable;

	}

	public void setListSelector(int resId) {

		itemSelector = resId;

	}

	public void setAdapter(BaseAdapter adapter) {

		// Switching adapters first stops the old one's notifications and drops every child.
		if (mAdapter != null) {

			mAdapter.unregisterDataSetObserver(mAdapterDataObserver);
			mAdapter = null;
			removeAllViews();
			viewList.clear();

		}

		if (adapter != null) {
			mAdapter = adapter;
			createAllItem();
			mAdapter.registerDataSetObserver(mAdapterDataObserver);
		}
	}

	private void createAllItem() {
		int len = mAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View view = mAdapter.getView(i, null, this);
			// -1 means no selector was set.
			if(itemSelector!=-1){
				view.setBackgroundDrawable(getResources().getDrawable(itemSelector));
			}
			addView(view);
			viewList.add(view);
			// Dividers go only between items: three items give two dividers, so five children.
			if (i != len - 1) {
				addDivider();
			}
		}
	}

	private void addDivider() {
		// With no divider drawable nothing is added, so the items sit directly next to each other.
		if (mDividerDrawable == null) {
			return;
		}
		View view = new View(getContext());
		// Each divider is 1 px tall and inset 15 dp on both sides.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		lp.setMargins(dip2px(mContext, 15), 0, dip2px(mContext, 15), 0);
		view.setLayoutParams(lp);
		view.setBackgroundDrawable(mDividerDrawable);
		addView(view);
	}

	private int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 15 dp at density 1.5 gives 22.5 + 0.5, which
		// becomes 23.
		return (int) (dpValue * scale + 0.5f);
	}

	public interface OnItemClickListener {

		void onItemClick(LinearLayoutListView linearLayoutListView, View theView, int position);
	}

	public void setOnItemClickListener(OnItemClickListener listen) {
		mOnItemClickListener = listen;
	}

	@Override
	public void onClick(View view) {
	}

	private DataSetObserver mAdapterDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			try{
				int len = mAdapter.getCount();
				// Views are rebound in place while the count is unchanged; a new count rebuilds
				// them all. The returned view is discarded, so the adapter must fill the view
				// passed in.
				if (len != viewList.size()) {
					removeAllViews();
					viewList.clear();
					createAllItem();
					return;
				}
				for (int i = 0; i < len; i++) {
					// rebind each existing item view in place
					mAdapter.getView(i, viewList.get(i), LinearLayoutListView.this);
				}
			}catch(Exception e) {

			}
		}

		@Override
		public void onInvalidated() {
		}
	};
	/**
	 * Holds item views only, never dividers, so index i matches adapter position i.
	 */
	List<View> viewList = new ArrayList<View>();

	/**
	 * Every item is always a child view, so the first position is 0 and the last is count - 1, or
	 * -1 when there are no items.
	 */
	public int getFirstVisiblePosition() {
		return 0;
	}

	public int getLastVisiblePosition() {
		if(mAdapter == null || mAdapter.getCount() == 0){
			return -1;
		}
		return mAdapter.getCount() - 1;
	}

}
