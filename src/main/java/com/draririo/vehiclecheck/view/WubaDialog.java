/*
 * A Dialog whose back press can be intercepted, plus a Builder that collects a title, a message,
 * custom content or a list, and two optional buttons. create() inflates one layout and fills it
 * in. Content chosen in the Builder hides the message area, and which buttons are present decides
 * whether the spacers, the divider and the button panel are shown.
 */
package com.draririo.vehiclecheck.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draririo.vehiclecheck.R;

/**
 * 应用统一的对话框，由 Builder 创建，布局为 request_dialog。按钮点击只通知监听器，是否关闭由调用方决定。
 */
public class WubaDialog extends Dialog {

	private OnBackListener mBackListener;

	public WubaDialog(Context context) {
		super(context);
	}

	public void setBackListener(OnBackListener listener) {
		mBackListener = listener;
	}

	/**
	 * onBack 返回 true 时表示已处理，对话框不关闭；否则按 Dialog 默认方式关闭。
	 */
	@Override
	public void onBackPressed() {
		if (mBackListener != null && mBackListener.onBack()) {
			return;
		}
		super.onBackPressed();
	}

	public interface OnBackListener {
		boolean onBack();
	}

	/**
	 * Setters only store values and nothing is inflated until create, so the order of the setters
	 * does not matter.
	 */
	public static class Builder {
		private final Context mContext;
		private String mTitle;
		private String mMessage;
		private View mContentView;
		private ListAdapter mListAdapter;
		private AdapterView.OnItemClickListener mItemClickListener;
		private String mPositiveText;
		private String mNegativeText;
		private DialogInterface.OnClickListener mPositiveListener;
		private DialogInterface.OnClickListener mNegativeListener;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		/**
		 * 以自定义的 View 代替文字消息
		 */
		public Builder setContentView(View view) {
			mContentView = view;
			return this;
		}

		/**
		 * 以列表代替文字消息
		 */
		public Builder setListAdapter(ListAdapter adapter, AdapterView.OnItemClickListener listener) {
			mListAdapter = adapter;
			mItemClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			mPositiveText = text;
			mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			mNegativeText = text;
			mNegativeListener = listener;
			return this;
		}

		public WubaDialog create() {
			final WubaDialog dialog = new WubaDialog(mContext);
			// This must come before setContentView at the end of create, because window features
			// are fixed once content is set.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Inflated with no parent; the dialog takes it as its content below.
			View layout = LayoutInflater.from(mContext).inflate(R.layout.request_dialog, null);
			((TextView) layout.findViewById(R.id.title)).setText(mTitle);
			((TextView) layout.findViewById(R.id.message)).setText(mMessage);

			// A custom view wins over a list: when both are set, the adapter and its click
			// listener go unused.
			View content = mContentView;
			if (content == null && mListAdapter != null) {
				ListView list = new ListView(mContext);
				list.setAdapter(mListAdapter);
				list.setOnItemClickListener(mItemClickListener);
				content = list;
			}
			if (content != null) {
				// The title stays visible; only the message area is hidden, and the custom view or
				// list goes into contentPanel.
				layout.findViewById(R.id.message_layout).setVisibility(View.GONE);
				((LinearLayout) layout.findViewById(R.id.contentPanel)).addView(content);
			}

			// Each button is hidden when its text is null, and the returned flags drive the layout
			// below.
			boolean hasPositive = setButton(dialog, (Button) layout.findViewById(R.id.positiveButton),
					mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
			boolean hasNegative = setButton(dialog, (Button) layout.findViewById(R.id.negativeButton),
					mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
			// 只有一个按钮时两侧留白居中，两个按钮时显示中间的分隔线
			boolean single = hasPositive != hasNegative;
			// For example, with a positive button only, hasPositive is true and hasNegative false,
			// so single is true, both spacers show, the divider hides and the panel stays visible.
			layout.findViewById(R.id.leftSpacer).setVisibility(single ? View.VISIBLE : View.GONE);
			layout.findViewById(R.id.rightSpacer).setVisibility(single ? View.VISIBLE : View.GONE);
			layout.findViewById(R.id.dialog_btn_divider).setVisibility(hasPositive && hasNegative ? View.VISIBLE : View.GONE);
			// With neither button, the whole button panel is gone.
			layout.findViewById(R.id.buttonPanel).setVisibility(hasPositive || hasNegative ? View.VISIBLE : View.GONE);

			dialog.setContentView(layout);
			return dialog;
		}

		private boolean setButton(final WubaDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// Only null hides the button; an empty string still shows an empty button.
			if (text == null) {
				button.setVisibility(View.GONE);
				return false;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click never dismisses the dialog here; with a null listener it does
					// nothing.
					if (listener != null) {
						// The listener gets this dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, as
						// with a standard AlertDialog.
						listener.onClick(dialog, which);
					}
				}
			});
			return true;
		}
	}
}
