/*
 * Shows the result of a vehicle check for one bill passed in through the intent, and lets a user
 * whose type is not "1" add driver and checker signatures, refuse the vehicle or send it back for
 * another check, and then upload the result. onCreate reads the extras and may run ParserTask on
 * the bill first; initDataView then works out the pass flags, lists the failed items and shows any
 * stored signatures. Upload runs through clickUpload, a confirm dialog, a chain of
 * TemplatePublishPicTask runs that send each photo not yet uploaded, one after another, and
 * finally UploadDataTask. SaveTask writes the bill, its photos and its failed items to the local
 * database at several points. The shared billDetailBean, notPassList and pass flags carry state
 * between these steps.
 */
package com.draririo.vehiclecheck.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.draririo.database.BillRecord;
import com.draririo.database.DBService;
import com.draririo.vehiclecheck.R;
import com.draririo.vehiclecheck.TotalApplication;
import com.draririo.vehiclecheck.adapter.CheckResultListAdapter;
import com.draririo.vehiclecheck.commons.error.ErrorCode;
import com.draririo.vehiclecheck.model.BillCheckItem;
import com.draririo.vehiclecheck.model.BillDetailBean;
import com.draririo.vehiclecheck.model.CommonJsonObject;
import com.draririo.vehiclecheck.model.LoginResBean;
import com.draririo.vehiclecheck.model.PhotoInfoItem;
import com.draririo.vehiclecheck.model.UploadDataResultBean;
import com.draririo.vehiclecheck.network.AppApi;
import com.draririo.vehiclecheck.util.PicSizeUtil;
import com.draririo.vehiclecheck.util.StringUtils;
import com.draririo.vehiclecheck.util.ToastUtils;
import com.draririo.vehiclecheck.util.TotalBillCheckInit;
import com.draririo.vehiclecheck.util.TotalUtils;
import com.draririo.vehiclecheck.util.asynctask.ConcurrentAsyncTask;
import com.draririo.vehiclecheck.view.RequestLoadingView;
import com.draririo.vehiclecheck.view.RequestLoadingWeb;
import com.draririo.vehiclecheck.view.WubaDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BillCheckResultActivity extends Activity implements View.OnClickListener {

	private BillDetailBean billDetailBean;
	private CheckResultListAdapter checkResultListAdapter;

	private RequestLoadingWeb mRequestLoading;
	private RequestLoadingView mLoadingView;
	private Button submit_btn, refuse_btn, next_btn;
	// 列表
	private ListView mListView;
	/**
	 * Items whose pass is not 1, filled by checkResult. The same list feeds the adapter, the
	 * checkContent upload field and the checkInfo JSON saved by SaveTask. It stays empty on the
	 * weightNotPass path.
	 */
	private List<BillCheckItem> notPassList = new ArrayList<BillCheckItem>();

	private ParserTask mParserTask;
	/**
	 * Set by checkResult and read later by clickUpload and getUploadData. Both stay false on the
	 * weightNotPass path, where getUploadData does not use them.
	 */
	private boolean mIsPass = false;
	private boolean mIsHege = false;
	/**
	 * Turned off only when the user type is "1". Signatures and the refuse/next buttons are then
	 * hidden, and upload skips the signature check.
	 */
	private boolean isGuard = true;
	private boolean isWeightNotPass = false;// 最大核定重量小于订单重量
	/**
	 * When true, the bill is parsed in ParserTask before initDataView runs; otherwise it is used
	 * as received.
	 */
	private boolean isNeedParse = false;

	private boolean isShowUpload=true;

	/**
	 * The current photo upload. continueUpLoadingPhoto starts a new one only when this is null or
	 * finished, so that method keeps at most one photo upload running.
	 */
	private TemplatePublishPicTask mTemplatePublishPicTask;

	private ImageView img_driver_sign, img_guard_sign;
	private LinearLayout llyt_bottom_buttons;
	private LinearLayout llyt_list_title;
	private TextView tv_check_result, tv_check_result_hege;
	/**
	 * Target files returned by TotalUtils.takeSign before the signing screen opens;
	 * onActivityResult reads them back on RESULT_OK.
	 */
	String driverSignPath, guardSignPath;

	private LoginResBean loginResBean;

	private PicSizeUtil picSizeUtil;

	private SaveTask mSaveTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.bill_check_result_activity, null);
		setContentView(view);
		final ImageButton backBtn = (ImageButton) findViewById(R.id.title_left_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		final TextView title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText("检查结果");
		// The extra keys read here must match those written by startCheckResultActivity; the
		// missing flags default as shown.
		billDetailBean = (BillDetailBean) getIntent().getSerializableExtra("BillDetailBean");
		isWeightNotPass = getIntent().getBooleanExtra("isWeightNotPass", false);
		isNeedParse = getIntent().getBooleanExtra("isNeedParse", false);
		isShowUpload = getIntent().getBooleanExtra("isShowUpload", true);

		if (mRequestLoading == null) {
			mRequestLoading = new RequestLoadingWeb(view);
		}
		mLoadingView = (RequestLoadingView) findViewById(R.id.request_loading);
		mLoadingView.setOnButClickListener(null);

		mListView = (ListView) findViewById(R.id.home_fragment_listview);

		submit_btn = (Button) findViewById(R.id.title_right_txt_btn);
		if(isShowUpload){
			submit_btn.setVisibility(View.VISIBLE);
		}
		// mRequestLoading has to exist before this listener is set, which the block above ensures.
		mRequestLoading.setAgainListener(mAginListener);
		submit_btn.setOnClickListener(this);

		img_driver_sign = (ImageView) findViewById(R.id.img_driver_sign);
		img_guard_sign = (ImageView) findViewById(R.id.img_guard_sign);
		img_driver_sign.setOnClickListener(this);
		img_guard_sign.setOnClickListener(this);

		llyt_bottom_buttons = (LinearLayout) findViewById(R.id.llyt_bottom_buttons);
		refuse_btn = (Button) findViewById(R.id.refuse_btn);
		next_btn = (Button) findViewById(R.id.next_btn);
		refuse_btn.setOnClickListener(this);
		next_btn.setOnClickListener(this);

		tv_check_result = (TextView) findViewById(R.id.tv_check_result);
		tv_check_result_hege = (TextView) findViewById(R.id.tv_check_result_hege);

		llyt_list_title = (LinearLayout) findViewById(R.id.llyt_list_title);

		loginResBean = ((TotalApplication) getApplication()).getUserInfo();
		// Any value other than "1", including null, keeps the user a guard.
		if ("1".equals(loginResBean.getUserType())) {
			isGuard = false;// 非门卫，无权限提单
		} else {
			isGuard = true;// 门卫，有提单权限
		}

		if (!isGuard) {
			findViewById(R.id.llyt_guard_sign).setVisibility(View.GONE);
			findViewById(R.id.llyt_driver_sign).setVisibility(View.GONE);
			llyt_bottom_buttons.setVisibility(View.GONE);
		}
		picSizeUtil = new PicSizeUtil(this);

		// Parsing runs off the main thread. initDataView is then called from
		// ParserTask.onPostExecute, and is not called at all if parsing fails.
		if (isNeedParse) {
			mParserTask = new ParserTask();
			mParserTask.execute();
		} else {
			initDataView();
		}

	}

	private void initDataView() {

		// A weight failure skips the item check entirely. The list, its title and the second
		// result row are hidden, and billCheckResult gets the marker "weightNotPass", which
		// SaveTask stores.
		if (isWeightNotPass) {
			llyt_bottom_buttons.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			llyt_list_title.setVisibility(View.GONE);
			findViewById(R.id.tv_check_result_title).setVisibility(View.GONE);
			findViewById(R.id.llyt_result_hege).setVisibility(View.GONE);
			tv_check_result.setTextColor(getResources().getColor(R.color.total_red));
			tv_check_result.setText("最大核定重量小于订单重量，拒绝进入");
			billDetailBean.billCheckResult = "weightNotPass";

		} else {
			checkResult();
		}

		// Stored signatures are shown on both paths.
		setSignImage();

	}

	/***
	 * 检查结果
	 */
	private void checkResult() {

		// Each item whose pass is not 1 goes into notPassList. isHege survives such an item only
		// when isNextCheck is "2" and its xing is 1. isPass turns false when its xing is 0 or its
		// pass is 2. Example with isNextCheck "2": an item with pass 0 and xing 1 keeps both
		// flags, so the bill scores "1" while the item is still listed; pass 2 with xing 1 keeps
		// isHege but clears isPass, giving "2".
		boolean isPass = true;
		boolean isHege = true;
		// With a null bean nothing is shown, and mIsPass and mIsHege stay false.
		if (billDetailBean != null) {

			if (billDetailBean.billCheckItems != null && !billDetailBean.billCheckItems.isEmpty()) {
				for (BillCheckItem checkItem : billDetailBean.billCheckItems) {
					if (checkItem.pass != 1) {

						if (!"2".equals(billDetailBean.isNextCheck) || checkItem.xing != 1) {
							isHege = false;
						}

						notPassList.add(checkItem);
						if (checkItem.xing == 0) {
							isPass = false;
						} else {
							if (checkItem.pass == 2) {
								isPass = false;
							}
						}

					}
				}
			}

			mIsPass = isPass;
			mIsHege = isHege;

			if (isPass) {
				tv_check_result.setTextColor(getResources().getColor(R.color.total_green));
				tv_check_result.setText("是");
				llyt_bottom_buttons.setVisibility(View.GONE);
			} else {
				tv_check_result.setTextColor(getResources().getColor(R.color.total_red));
				tv_check_result.setText("否");
				// The refuse/next buttons appear only for a failed bill, a guard user and a bill
				// with no saved record. clickUpload blocks the upload while they are visible.
				if (isGuard && billDetailBean.billRecord == null) {
					llyt_bottom_buttons.setVisibility(View.VISIBLE);
				} else {
					llyt_bottom_buttons.setVisibility(View.GONE);
				}
			}

			// Stored code: "1" for pass and hege, "0" for pass only, "2" for a failure.
			// getUploadData maps the flags the same way.
			if (isPass && isHege) {
				billDetailBean.billCheckResult = "1";
			} else if (isPass) {
				billDetailBean.billCheckResult = "0";
			} else {
				billDetailBean.billCheckResult = "2";
			}

			if (isHege) {
				tv_check_result_hege.setTextColor(getResources().getColor(R.color.total_green));
				tv_check_result_hege.setText("是");
			} else {
				tv_check_result_hege.setTextColor(getResources().getColor(R.color.total_red));
				tv_check_result_hege.setText("否");
			}

			if (!notPassList.isEmpty()) {
				mListView.setVisibility(View.VISIBLE);
				llyt_list_title.setVisibility(View.VISIBLE);
				// The adapter is built with the bill type and receives only the failed items.
				checkResultListAdapter = new CheckResultListAdapter(this,billDetailBean.type);
				mListView.setAdapter(checkResultListAdapter);
				checkResultListAdapter.addDataList(notPassList);
				checkResultListAdapter.notifyDataSetChanged();
			} else {
				mListView.setVisibility(View.GONE);
				llyt_list_title.setVisibility(View.GONE);
			}

		}

	}

	private void setSignImage() {
		// Field "4" fills the driver image and "3" the guard image. If a field occurs more than
		// once, the last entry decoded is the one shown.
		if (billDetailBean.photoList != null && !billDetailBean.photoList.isEmpty()) {
			for (PhotoInfoItem infoItem : billDetailBean.photoList) {
				if ("4".equals(infoItem.field)) {
					setSignImageView(infoItem.imagePath, img_driver_sign);
				} else if ("3".equals(infoItem.field)) {
					setSignImageView(infoItem.imagePath, img_guard_sign);
				}
			}
		}
	}

	private void setSignImageView(String path, ImageView imageView) {
		if (!TextUtils.isEmpty(path)) {

			// inSampleSize 2 decodes at half the width and height, a quarter of the pixels. If
			// decoding fails, decodeFile returns null and the view is cleared.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			Bitmap bm = BitmapFactory.decodeFile(path, options);
			imageView.setImageBitmap(bm);
		}
	}

	private void removePhotos(String field) {
		// Walks backwards so that removing an element does not shift the entries still to be
		// visited.
		for (int i = billDetailBean.photoList.size() - 1; i >= 0; i--) {
			if (field.equals(billDetailBean.photoList.get(i).field)) {
				billDetailBean.photoList.remove(i);
			}
		}
	}

	private View.OnClickListener mAginListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mRequestLoading.getStatus() == RequestLoadingWeb.STATUS_ERROR) {
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_btn) {
			finish();
		} else if (v.getId() == R.id.title_right_txt_btn) {

			clickUpload();

		} else if (v.getId() == R.id.img_driver_sign) {

			// Request code 1010 pairs with the driver branch in onActivityResult. The path is kept
			// in the field because the result intent is not read for it.
			driverSignPath = TotalUtils.takeSign(this, 1010);

		} else if (v.getId() == R.id.img_guard_sign) {

			guardSignPath = TotalUtils.takeSign(this, 1011);

		} else if (v.getId() == R.id.refuse_btn) {

			// Refusing saves nothing here. It only hides the buttons and shows the prompt, which
			// unblocks clickUpload.
			showRefuseResultDialog(true);

		} else if (v.getId() == R.id.next_btn) {

			// isNextCheck is set before the save starts so that the record stores "1". Because the
			// save is made with the dialog flag, SaveTask's success path then calls
			// showRefuseResultDialog(false).
			mSaveTask = new SaveTask(false, true);
			billDetailBean.isNextCheck = "1";
			mSaveTask.execute(billDetailBean);
		}
	}

	public void showRefuseResultDialog(boolean isRefuse) {

		// Hiding the buttons is what lets clickUpload proceed for a bill that did not pass.
		llyt_bottom_buttons.setVisibility(View.GONE);

		String message;
		if (isRefuse) {
			message = "该车辆已经拒绝，请签字后点击右上方的上传";
		} else {
			message = "该车辆已经要求整改，检查结果已保存，请签字后点击右上方的上传";
		}

		WubaDialog.Builder customBuilder = new WubaDialog.Builder(this);
		customBuilder.setTitle("提示").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		WubaDialog dialog = customBuilder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only RESULT_OK counts. The path is shown before the empty check, and setSignImageView
		// ignores an empty path.
		if (requestCode == 1010 && resultCode == RESULT_OK) {
			setSignImageView(driverSignPath, img_driver_sign);

			if (!TextUtils.isEmpty(driverSignPath)) {
				if (billDetailBean.photoList == null) {
					billDetailBean.photoList = new ArrayList<PhotoInfoItem>();
				}
				removePhotos("4");   // the new signature replaces the last one
				billDetailBean.photoList.add(new PhotoInfoItem("4", driverSignPath, 1));

				// The bill is saved at once only if this user already has a database record for
				// it; otherwise the new signature stays in memory until a later save.
				if (DBService.getInstance(this).getRecord(loginResBean.getLoginName(), billDetailBean.billId) != null) {
					mSaveTask = new SaveTask(false, false);
					mSaveTask.execute(billDetailBean);
				}
			}
		} else if (requestCode == 1011 && resultCode == RESULT_OK) {
			setSignImageView(guardSignPath, img_guard_sign);

			if (!TextUtils.isEmpty(guardSignPath)) {
				if (billDetailBean.photoList == null) {
					billDetailBean.photoList = new ArrayList<PhotoInfoItem>();
				}
				removePhotos("3");   // the new signature replaces the last one
				billDetailBean.photoList.add(new PhotoInfoItem("3", guardSignPath, 1));

				// Same rule as the driver branch: save only when a record already exists.
				if (DBService.getInstance(this).getRecord(loginResBean.getLoginName(), billDetailBean.billId) != null) {
					mSaveTask = new SaveTask(false, false);
					mSaveTask.execute(billDetailBean);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void clickUpload() {
		// While a failed bill still shows its choice buttons, upload waits until the user refuses
		// or continues.
		if (!mIsPass && llyt_bottom_buttons.getVisibility() == View.VISIBLE) {
			ToastUtils.showToast(BillCheckResultActivity.this, "请先选择‘直接拒绝’或者‘继续整改’选项");
		} else {
			if (isGuard) {
				// Guards need both signatures; other users go straight to the confirm dialog.
				if (checkSign()) {
					showUploadDialog();
				}
			} else {
				showUploadDialog();
			}
		}

	}

	private boolean checkSign() {
		boolean result = false;
		boolean hasDriverSign = false;
		boolean hasGuardSign = false;
		if (billDetailBean.photoList != null && !billDetailBean.photoList.isEmpty()) {
			for (PhotoInfoItem infoItem : billDetailBean.photoList) {
				if ("4".equals(infoItem.field)) {
					hasDriverSign = true;
				} else if ("3".equals(infoItem.field)) {
					hasGuardSign = true;
				}
			}
		}

		// The driver is checked first, so when both signatures are missing only the driver prompt
		// shows.
		if (!hasDriverSign) {
			ToastUtils.showToast(BillCheckResultActivity.this, "请司机签名");
		} else if (!hasGuardSign) {
			ToastUtils.showToast(BillCheckResultActivity.this, "请检查人签名");
		} else {
			result = true;
		}
		return result;
	}

	public void showUploadDialog() {
		WubaDialog.Builder customBuilder = new WubaDialog.Builder(this);
		customBuilder.setTitle("提示").setMessage("您确定上传检查结果？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Index 0 starts the photo chain at the head of photoList; photos already marked
				// as uploaded are skipped.
				continueUpLoadingPhoto(0);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		WubaDialog dialog = customBuilder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * @param isNeedParse 是否需要解析数据
	 */
	public static void startCheckResultActivity(Context context, BillDetailBean billDetailBean, boolean isWeightNotPass, boolean isNeedParse, boolean isShowUpload) {
		// The bean travels as a Serializable extra, and these keys must match those read in
		// onCreate.
		Intent intent = new Intent();
		intent.setClass(context, BillCheckResultActivity.class);
		intent.putExtra("BillDetailBean", billDetailBean);
		intent.putExtra("isWeightNotPass", isWeightNotPass);
		intent.putExtra("isNeedParse", isNeedParse);
		intent.putExtra("isShowUpload", isShowUpload);
		context.startActivity(intent);
	}

	private void continueUpLoadingPhoto(int index) {

		// Each call finds the first photo at or after index whose uploadStatus is 0 and uploads
		// it; its task calls back with index + 1 whatever the outcome. When nothing is left from
		// index onward, a scan from 0 decides between the failure dialog and sending the result.
		// Example with three photos where the second fails: calls with 0, 1 and 2 try each photo,
		// the call with 3 finds none, the scan from 0 returns the second, and the failure dialog
		// shows.
		if (billDetailBean.photoList != null && !billDetailBean.photoList.isEmpty()) {

			PhotoInfoItem tempItem = findNextUploadPhotoItem(index);
			if (tempItem == null) {
				mLoadingView.stateToNormal();
				if (findNextUploadPhotoItem(0) != null) {
					// a photo did not go up: the result waits for it
					showUploadFailedDialog();
				} else {
					uploadData();
				}
			} else {
				// 启动任务上传拍照
				if (mTemplatePublishPicTask == null || mTemplatePublishPicTask.isFinished()) {
					// The first photo switches the loading view on; later photos only update its
					// text. The counter uses index and the full list size, counting photos already
					// uploaded as well.
					if (index == 0) {
						mLoadingView.stateToLoading("上传图片中...(" + (index + 1) + "/" + billDetailBean.photoList.size() + ")");
					} else {
						mLoadingView.setLoadingText("上传图片中...(" + (index + 1) + "/" + billDetailBean.photoList.size() + ")");
					}
					Log.d("wantest", "上传图片中...(" + (index + 1) + "/" + billDetailBean.photoList.size() + ")");
					mTemplatePublishPicTask = new TemplatePublishPicTask(tempItem, index);
					mTemplatePublishPicTask.execute();
				}
			}
		} else {
			// With no photos at all, the result is uploaded directly.
			mLoadingView.stateToNormal();
			uploadData();
		}
	}

	private PhotoInfoItem findNextUploadPhotoItem(int index) {

		// Returns null when index is past the end, or when every photo from index onward has an
		// uploadStatus other than 0.
		if (index < billDetailBean.photoList.size()) {
			for (int i = index; i < billDetailBean.photoList.size(); i++) {
				PhotoInfoItem tempInfoItem = billDetailBean.photoList.get(i);
				if (tempInfoItem.uploadStatus == 0) {
					return tempInfoItem;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Rebuilt by getUploadData on UploadDataTask's background thread, right before it is sent.
	 */
	private HashMap<String, String> mParams = new HashMap<String, String>();

	private void uploadData() {
		new UploadDataTask().execute();
	}

	private class UploadDataTask extends ConcurrentAsyncTask<Object, Object, UploadDataResultBean> {

		private Exception mException;

		public UploadDataTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingView.stateToLoading("上传结果中...");

		}

		@Override
		protected UploadDataResultBean doInBackground(Object... objects) {
			UploadDataResultBean uploadDataResultBean = null;
			try {
				// Parameters are built in the background just before the request. Any exception
				// there, such as a null billBaseInfo, ends up in mException and leads to the
				// failure dialog.
				getUploadData();
				uploadDataResultBean = ((TotalApplication) getApplication()).getApi().uploadData(AppApi.TOTAL_HOST + "user/uploadBillDetail", mParams);
			} catch (Exception e) {
				mException = e;
			}
			return uploadDataResultBean;
		}

		@Override
		protected void onPostExecute(UploadDataResultBean uploadDataResultBean) {
			super.onPostExecute(uploadDataResultBean);

			mLoadingView.stateToNormal();

			// Success needs no exception, a non-null result and the status "200". Status "1" is
			// then saved without a dialog, and both the OK button and back go to the home screen.
			if (mException == null && uploadDataResultBean != null && "200".equals(uploadDataResultBean.getStatus())) {

				billDetailBean.status = "1";
				mSaveTask = new SaveTask(false, false);
				mSaveTask.execute(billDetailBean);

				final WubaDialog.Builder customBuilder = new WubaDialog.Builder(BillCheckResultActivity.this);
				customBuilder.setTitle("提示").setMessage("上传结果成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finishPage();
					}
				});
				WubaDialog dialog = customBuilder.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.setBackListener(new WubaDialog.OnBackListener() {

					@Override
					public boolean onBack() {
						finishPage();
						return false;
					}
				});
				dialog.show();

			} else {
				showUploadFailedDialog();
			}

		}
	}

	private void showUploadFailedDialog() {
		final WubaDialog.Builder customBuilder = new WubaDialog.Builder(BillCheckResultActivity.this);
		// Retry restarts the chain at index 0, which skips photos already uploaded. "Next time"
		// saves the bill with status "2" through SaveTask(true, true), which goes home after a
		// good save. Back goes home without saving.
		customBuilder.setTitle("提示").setMessage("上传失败").setPositiveButton("继续上传", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				continueUpLoadingPhoto(0);
			}
		}).setNegativeButton("下次上传", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				billDetailBean.status = "2";
				mSaveTask = new SaveTask(true, true);
				mSaveTask.execute(billDetailBean);
			}
		});
		WubaDialog dialog = customBuilder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setBackListener(new WubaDialog.OnBackListener() {

			@Override
			public boolean onBack() {
				finishPage();
				return false;
			}
		});
		dialog.show();
	}

	private void getUploadData() {
		// Cleared first so that no key from an earlier attempt, such as authorize, is sent again.
		mParams.clear();
		mParams.put("billId", StringUtils.nvl(billDetailBean.billId));

		mParams.put("token", StringUtils.nvl(loginResBean.getToken()));

		String pass;
		// A weight failure always reports "2" with the fixed content "weightNotPass".
		if (isWeightNotPass) {
			pass = "2";
			mParams.put("checkContent", "weightNotPass");
		} else {
			if (mIsPass && mIsHege) {
				pass = "1";
			} else if (mIsPass) {
				pass = "0";
			} else {
				pass = "2";
			}

			// checkContent lists the 1-based positions of the failed items: items with index 0 and
			// 2 and no extras give "1,3". An item with extras adds whatever
			// TotalBillCheckInit.getExtraUploadData returns for it, and no separator is added for
			// it here.
			StringBuffer noPassSb = new StringBuffer();
			if (notPassList != null && !notPassList.isEmpty()) {
				for (int i = 0; i < notPassList.size(); i++) {
					BillCheckItem billCheckItem = notPassList.get(i);

					if (!TextUtils.isEmpty(billCheckItem.extras)) {
						noPassSb.append(TotalBillCheckInit.getExtraUploadData(billCheckItem.extras, (billCheckItem.index + 1)));
					} else {
						noPassSb.append(billCheckItem.index + 1);
						if (i != notPassList.size() - 1) {
							noPassSb.append(",");
						}
					}

				}
			}
			mParams.put("checkContent", StringUtils.nvl(noPassSb.toString()));
		}

		mParams.put("billCheckResult", StringUtils.nvl(pass));
		mParams.put("carNum", StringUtils.nvl(billDetailBean.carNumber));

		mParams.put("warehouse", StringUtils.nvl(billDetailBean.billBaseInfo.warehouse));

		// carAttribute sends TotalUtils.getRealType of the stored type, not the raw value.
		mParams.put("carAttribute", StringUtils.nvl(TotalUtils.getRealType(billDetailBean.type)));

		mParams.put("carType", StringUtils.nvl(billDetailBean.billBaseInfo.carType));

		mParams.put("maxWeight", StringUtils.nvl(billDetailBean.billBaseInfo.hedingzhongliang));

		mParams.put("carCertiId", StringUtils.nvl(billDetailBean.billBaseInfo.cheliangweihao));

		mParams.put("driverCertiId", StringUtils.nvl(billDetailBean.billBaseInfo.sijibianhao));

		// 操作类型
		mParams.put("operation", StringUtils.nvl(billDetailBean.billBaseInfo.caozuoleixing));

		// 运输商
		mParams.put("transportUnit", StringUtils.nvl(billDetailBean.billBaseInfo.yunshushang));

		// 授权，仓库优先于工厂
		if(!TextUtils.isEmpty(billDetailBean.billBaseInfo.gongchangFirst)){
			// Both values go under the same key. When both are set, the later put of cangkuFirst
			// replaces gongchangFirst.
			mParams.put("authorize", StringUtils.nvl(billDetailBean.billBaseInfo.gongchangFirst));
		}
		if(!TextUtils.isEmpty(billDetailBean.billBaseInfo.cangkuFirst)){
			mParams.put("authorize", StringUtils.nvl(billDetailBean.billBaseInfo.cangkuFirst));
		}

	}

	/**
	 * Uploads one photo and always hands control back to continueUpLoadingPhoto with index + 1.
	 * Only a reply whose returnCode parses to 200 marks the photo as uploaded.
	 */
	private class TemplatePublishPicTask extends ConcurrentAsyncTask<Void, Void, String> {
		private PhotoInfoItem photoInfoItem;
		private Exception mException;
		private boolean mIsFinished = false;
		private long startTime = 0;
		private long endTime = 0;
		private int index;

		public TemplatePublishPicTask(PhotoInfoItem photoInfoItem, int index) {
			this.photoInfoItem = photoInfoItem;
			this.index = index;
		}

		public boolean isFinished() {
			return mIsFinished;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Void... params) {
			startTime = System.currentTimeMillis();
			String ret = null;
			try {
				// An empty path is raised as an exception so that it takes the same route as a
				// failed upload.
				if (TextUtils.isEmpty(photoInfoItem.imagePath)) {
					throw new NullPointerException("imagePath is NULL");
				}
				ret = TotalUtils.uploadPic(BillCheckResultActivity.this, picSizeUtil, photoInfoItem, billDetailBean.billId, loginResBean.getToken());

			} catch (Exception e) {
				mException = e;
			}

			return ret;
		}

		@Override
		protected void onPostExecute(String result) {
			endTime = System.currentTimeMillis();
			if (0 != startTime && 0 != endTime && endTime >= startTime) {
				final long time = endTime - startTime;
			}
			// Marked finished before the next step, so that the guard in continueUpLoadingPhoto
			// lets the following upload start.
			mIsFinished = true;
			if (mException == null && !TextUtils.isEmpty(result)) {
				try {
					final CommonJsonObject json = new CommonJsonObject(result, null, false, true);
					final int status = ErrorCode.parseInt(json.getString("returnCode"));
					// A non-200 code, unreadable JSON and an exception all move on without setting
					// uploadStatus, which leaves the photo to be caught by the final scan from
					// index 0.
					if (200 != status) {
						continueUpLoadingPhoto(++index);
					} else {

						photoInfoItem.uploadStatus = 1;
						continueUpLoadingPhoto(++index);
					}
				} catch (Exception e) {
					continueUpLoadingPhoto(++index);
				}
			} else {
				continueUpLoadingPhoto(++index);
			}
		}
	}

	/**
	 * After a good save, isNeedFinishPage goes home; otherwise isNeedDialog shows the
	 * rectification prompt, and with both flags false the save is silent. Any failure shows the
	 * save-failed toast.
	 */
	private class SaveTask extends ConcurrentAsyncTask<BillDetailBean, Void, Boolean> {

		private Exception mException;
		private boolean isNeedFinishPage;
		private boolean isNeedDialog;

		public SaveTask(boolean isNeedFinishPage, boolean isNeedDialog) {
			this.isNeedFinishPage = isNeedFinishPage;
			this.isNeedDialog = isNeedDialog;
		}

		@Override
		protected void onPreExecute() {
			mLoadingView.stateToLoading("保存中...");
		}

		@Override
		protected Boolean doInBackground(BillDetailBean... params) {
			try {
				BillDetailBean bean = params[0];
				// An existing record on the bean is updated; without one a new record is created,
				// and saveBillInfo stores it either way.
				BillRecord saveRecord = bean.billRecord;
				if (saveRecord == null) {
					saveRecord = new BillRecord();
				}

				saveRecord.setDate(new Date());
				saveRecord.setUserId(loginResBean.getLoginName());
				saveRecord.setBillId(billDetailBean.billId);
				saveRecord.setCarNumber(billDetailBean.carNumber);
				saveRecord.setAppointTime(billDetailBean.appointTime);
				saveRecord.setStatus(billDetailBean.status);
				saveRecord.setType(billDetailBean.type);

				// An empty checkMode becomes "cangku" in the bean itself as well as in the record.
				if (TextUtils.isEmpty(billDetailBean.checkMode)) {
					billDetailBean.checkMode = "cangku";
				}

				saveRecord.setCheckMode(billDetailBean.checkMode);

				saveRecord.setBillCheckResult(billDetailBean.billCheckResult);
				saveRecord.setIsNextCheck(billDetailBean.isNextCheck);
				if (bean.billBaseInfo != null) {
					saveRecord.setBaseInfo(JSON.toJSONString(bean.billBaseInfo, SerializerFeature.DisableCircularReferenceDetect));
				}

				// Photos and failed items are written as JSON only when non-empty; otherwise those
				// record fields are left as they were.
				if (bean.photoList != null && !bean.photoList.isEmpty()) {
					saveRecord.setPhotoInfo(JSON.toJSONString(bean.photoList, SerializerFeature.DisableCircularReferenceDetect));
				}

				if (notPassList != null && !notPassList.isEmpty()) {
					saveRecord.setCheckInfo(JSON.toJSONString(notPassList, SerializerFeature.DisableCircularReferenceDetect));
				}
				DBService.getInstance(BillCheckResultActivity.this).saveBillInfo(saveRecord);

			} catch (Exception e) {
				mException = e;
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean resp) {
			// Nothing is done while the activity is finishing, so no view or dialog is touched
			// after leaving.
			if (BillCheckResultActivity.this != null && !BillCheckResultActivity.this.isFinishing()) {

				mLoadingView.stateToNormal();

				if (mException == null && resp != null && resp) {
					if (isNeedFinishPage) {
						finishPage();
					} else {
						if (isNeedDialog) {
							showRefuseResultDialog(false);
						}
					}

				} else {
					ToastUtils.showToast(BillCheckResultActivity.this, "保存失败，请稍后再试");
				}
			}
		}

	}

	private class ParserTask extends ConcurrentAsyncTask<Void, Void, Boolean> {

		private Exception mException;

		@Override
		protected void onPreExecute() {

			mLoadingView.stateToLoading("解析数据中...");

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// The bean is parsed in place, and initDataView then reads the parsed result.
				TotalUtils.parseBillDetailData(billDetailBean);
			} catch (Exception e) {
				mException = e;
				return false;
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean resp) {
			if (BillCheckResultActivity.this != null && !BillCheckResultActivity.this.isFinishing()) {

				mLoadingView.stateToNormal();
				// initDataView runs only after a good parse; on failure the result views stay
				// unfilled.
				if (mException == null && resp != null && resp) {
					initDataView();
				} else {
					ToastUtils.showToast(BillCheckResultActivity.this, "解析数据失败");
				}
			}
		}

	}

	private void finishPage() {
		// Called after a successful upload, after a saved "next time" and on back from the result
		// dialogs; it opens the home screen.
		HomeActivity.startHomeActivity(this);
	}

}
