/*
 * Shows one bill passed in the intent as a BillDetailBean, fills a form from it and, for a check,
 * validates the form and hands the same bean to the next check screen. onCreate reads the intent
 * and the logged-in user, then lays out the form for either "gongchang" mode or the other mode. It
 * then fills the form in one of three ways: ParserTask parses a stored record, GetDataFromNetTask
 * fetches by bill id, or initDataView runs directly. Both tasks end in initDataView, and in the
 * parser's case only on success. The bean is the shared state: initDataView copies it into
 * widgets, onClick writes the widget values back, and check() forwards it. Taking a photo depends
 * on order: a click sets index and photoPath, the camera returns through onActivityResult, and
 * that appends a photo item and marks the matching button.
 */
package com.draririo.vehiclecheck.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.draririo.vehiclecheck.R;
import com.draririo.vehiclecheck.TotalApplication;
import com.draririo.vehiclecheck.model.BillBaseInfoBean;
import com.draririo.vehiclecheck.model.BillDetailBean;
import com.draririo.vehiclecheck.model.LoginResBean;
import com.draririo.vehiclecheck.model.PhotoInfoItem;
import com.draririo.vehiclecheck.network.AppApi;
import com.draririo.vehiclecheck.parser.BillBaseDetailParser;
import com.draririo.vehiclecheck.util.StringUtils;
import com.draririo.vehiclecheck.util.ToastUtils;
import com.draririo.vehiclecheck.util.TotalUtils;
import com.draririo.vehiclecheck.util.asynctask.ConcurrentAsyncTask;
import com.draririo.vehiclecheck.view.RequestLoadingView;
import com.draririo.vehiclecheck.view.WubaDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 单据详情
 */
public class BillDetailActivity extends Activity implements View.OnClickListener{
	private TextView tv_username, tv_usertype, tv_mechanism;
	private EditText car_number;
	private TextView bill_id;
	private EditText cangkuhao;
	private EditText dingdanzhongliang;
	private EditText hedingzhongliang;
	private EditText cheliangbianhao;
	private EditText sijibianhao;
	private Spinner cheliangleixing_tv;
	private Spinner caozuoleixing;
	private Spinner cheliangshuxing_tv;
	private EditText yunshushang;
	/**
	 * Each of the four buttons opens the camera under its own index from 1 to 4; the TextView with
	 * the same prefix is the mark that setTakedMark makes visible once that photo exists.
	 */
	private Button driver_photo,car_front_photo,car_behind_photo,driver_car_papers_photo;
	private TextView driver_photo_tv,car_front_photo_tv,car_behind_photo_tv,driver_car_papers_photo_tv;
	private RequestLoadingView mLoadingView;
	private Button checkButton;
	
	private ParserTask mParserTask;
	private InputMethodManager mInputMethodManager;
	/**
	 * In gongchang mode this mirrors cangkuhao through a text watcher, and in both modes it shows
	 * the bean's warehouse value when one is present.
	 */
	private EditText cheliangbianhao_cangku;
	private LinearLayout hedingzhongliang_layout;
	private LinearLayout cheliangbianhao_layout;
	private LinearLayout sijibianhao_layout;
	
	/**
	 * Never null after onCreate; onClick writes validated input back into it before it is passed
	 * to BillCheckActivity or BillCheckResultActivity.
	 */
	private BillDetailBean billDetailBean;
	private LoginResBean loginResBean;
	//true 为门卫，用户类型为 "1" 时为 false
	private boolean isGuard = true;
	/**
	 * Read from the intent with a default of true; false turns the screen into a view-only page
	 * that hides the check button and the later input rows.
	 */
	private boolean isShowCheck = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bill_detail);
		ImageButton backBtn = (ImageButton)findViewById(R.id.title_left_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		
		TextView title = (TextView)findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText("单据详情");
		
		Intent intent = getIntent();
		// The bean under "BillDetailBean" may be missing; an empty bean is used instead, so that
		// reads of checkMode, billId and type below do not fail.
		billDetailBean = (BillDetailBean) intent.getSerializableExtra("BillDetailBean");
		isShowCheck = intent.getBooleanExtra("isShowCheck", true);
		if(billDetailBean == null){
			billDetailBean = new BillDetailBean();
		}
		
		// The logged-in user supplies the header name, type and mechanism, the gongchang prefills
		// and the token for the network request.
		loginResBean = ((TotalApplication)getApplication()).getUserInfo();
		if("1".equals(loginResBean.getUserType())){
			isGuard = false;
		}else{
			isGuard = true;
		}
		
		// Photos are offered only when a guard performs a check.
		if(isGuard && isShowCheck){
			findViewById(R.id.photo_layout).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.photo_layout).setVisibility(View.GONE);
		}
		
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_usertype = (TextView) findViewById(R.id.tv_usertype);
		tv_username.setText(loginResBean.getRealName());
		tv_usertype.setText(TotalUtils.getUserTypeString(loginResBean.getUserType()));
		tv_mechanism = (TextView) findViewById(R.id.tv_mechanism);
		tv_mechanism.setText(loginResBean.getMechanism());
		
		mLoadingView = (RequestLoadingView) findViewById(R.id.request_loading);
		mLoadingView.setOnButClickListener(null);	
		
		driver_photo = (Button) findViewById(R.id.driver_photo);
		car_front_photo = (Button) findViewById(R.id.car_front_photo);
		car_behind_photo = (Button) findViewById(R.id.car_behind_photo);
		driver_car_papers_photo = (Button) findViewById(R.id.driver_car_papers_photo);
		driver_photo_tv = (TextView) findViewById(R.id.driver_photo_tv);
		car_front_photo_tv = (TextView) findViewById(R.id.car_front_photo_tv);
		car_behind_photo_tv = (TextView) findViewById(R.id.car_behind_photo_tv);
		driver_car_papers_photo_tv = (TextView) findViewById(R.id.driver_car_papers_photo_tv);
		
		car_number = (EditText)findViewById(R.id.car_number);
		bill_id = (TextView)findViewById(R.id.bill_id);
		cangkuhao = (EditText)findViewById(R.id.cangkuhao);
		dingdanzhongliang = (EditText)findViewById(R.id.dingdanzhongliang);
		hedingzhongliang = (EditText)findViewById(R.id.hedingzhongliang);
		cheliangbianhao_cangku = (EditText)findViewById(R.id.cheliangbianhao_cangku);
		cheliangbianhao = (EditText)findViewById(R.id.cheliangbianhao);
		sijibianhao = (EditText)findViewById(R.id.sijibianhao);
		yunshushang = (EditText)findViewById(R.id.yunshushang);
		
		cheliangshuxing_tv = (Spinner)findViewById(R.id.cheliangshuxing_tv);
		cheliangleixing_tv = (Spinner)findViewById(R.id.cheliangleixing_tv);
		caozuoleixing = (Spinner)findViewById(R.id.caozuoleixing);
		
		hedingzhongliang_layout = (LinearLayout)findViewById(R.id.hedingzhongliang_layout);
		cheliangbianhao_layout = (LinearLayout)findViewById(R.id.cheliangbianhao_layout);
		sijibianhao_layout = (LinearLayout)findViewById(R.id.sijibianhao_layout);
		
		checkButton = (Button) findViewById(R.id.check_btn);
		
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		driver_photo.setOnClickListener(this);
		car_front_photo.setOnClickListener(this);
		car_behind_photo.setOnClickListener(this);
		driver_car_papers_photo.setOnClickListener(this);
		checkButton.setOnClickListener(this);
		
		// In view-only mode, the rows that exist only to collect check input are hidden together
		// with their divider lines.
		if(isShowCheck){
			checkButton.setVisibility(View.VISIBLE);
		}else{
			checkButton.setVisibility(View.GONE);
			hedingzhongliang_layout.setVisibility(View.GONE);
			findViewById(R.id.hedingzhongliang_line).setVisibility(View.GONE);
			findViewById(R.id.cheliangbianhao_line).setVisibility(View.GONE);
			findViewById(R.id.sijibianhao_line).setVisibility(View.GONE);
			findViewById(R.id.caozuoleixing_llyt).setVisibility(View.GONE);
			findViewById(R.id.caozuoleixing_line).setVisibility(View.GONE);
			cheliangbianhao_layout.setVisibility(View.GONE);
			sijibianhao_layout.setVisibility(View.GONE);
		}
		
		// gongchang mode hides the vehicle type, bill id and order weight rows, shows the
		// yunshushang row and relabels the warehouse field to ask for a factory code.
		if("gongchang".equals(billDetailBean.checkMode)){
			
			findViewById(R.id.cheliangleixing_llyt).setVisibility(View.GONE);
			findViewById(R.id.cheliangleixing_line).setVisibility(View.GONE);
			findViewById(R.id.bill_id_llyt).setVisibility(View.GONE);
			findViewById(R.id.dingdanzhongliang_llyt).setVisibility(View.GONE);
			findViewById(R.id.yunshushang_llyt).setVisibility(View.VISIBLE);
			
			((TextView)findViewById(R.id.cangkuhao_title)).setText("工厂代码：");
			cheliangbianhao_cangku.setHint("工厂代码");
			// Guards get their own mechanism prefilled. Other users cannot type in cangkuhao;
			// tapping it opens the hidden factory spinner instead.
			if(isGuard){
				cangkuhao.setText(loginResBean.getMechanism());
				cheliangbianhao_cangku.setText(loginResBean.getMechanism());
			}else{
				final Spinner gongChangSpinner = (Spinner)findViewById(R.id.gongchang_spinner);
				
				cangkuhao.setFocusable(false);
				
				cangkuhao.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gongChangSpinner.performClick();
					}
				});
				
				gongChangSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			        @Override
			        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			        	// Position 0 clears the field and positions 1 to 3 write fixed codes. Any
			        	// later position leaves the text as it was.
			        	if(position == 0){
			        		cangkuhao.setText("");
			        	}else if(position == 1){
			        		cangkuhao.setText("H501");
			        	}else if(position == 2){
			        		cangkuhao.setText("H528");
			        	}else if(position == 3){
			        		cangkuhao.setText("H511");
			        	}
			         }
			        @Override
			        public void onNothingSelected(AdapterView<?> parent) {
			        }
			    });
				
				yunshushang.setText(loginResBean.getMechanism());
			}
			
			// The order of this array has to match the position-to-type mapping in the attribute
			// listener below, where positions 0 to 3 map to "", "chengpinche", "caoche" and
			// "feichengpinche".
			ArrayAdapter<String> featureAdapter =
			         new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, android.R.id.text1, getResources().getStringArray(R.array.cheliangshuxing_str_array));
			featureAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			cheliangshuxing_tv.setAdapter(featureAdapter);
			
			car_number.setFocusable(true);
			bill_id.setFocusable(true);
			cangkuhao.setFocusable(true);
			dingdanzhongliang.setFocusable(true);
			cheliangbianhao_cangku.setFocusable(true);
			
			car_number.setText(billDetailBean.carNumber);
			if(TextUtils.isEmpty(billDetailBean.billId)){
				bill_id.setText("");
			}else{
				bill_id.setText(billDetailBean.billId);
			}
			// The id stays hidden in this mode; if it is still empty when the check starts,
			// onClick fills it with the current time in milliseconds.
			bill_id.setVisibility(View.GONE);
			dingdanzhongliang.setText("");
			
			final Spinner yunShuShangSpinner = (Spinner)findViewById(R.id.yunshushang_spinner);
			
			// yunshushang is filled from the spinner or the manual-entry dialog, so a tap on it
			// opens the spinner.
			yunshushang.setFocusable(false);
			
			yunshushang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					yunShuShangSpinner.performClick();
				}
			});
			
			// The last entry opens showEditDialog for manual input, and position 0 is ignored. Any
			// other entry is written up to its first "-", so "AB-CD" gives "AB". An entry whose
			// split is empty, such as "-", makes index 0 throw, and the catch writes the whole
			// entry.
			final String[] ys = getResources().getStringArray(R.array.yunshushang_array);
			yunShuShangSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {                    
					// 最后一项为手动输入
					if(position == ys.length - 1){
						showEditDialog();
					}else{
						if(position != 0){
							String text = ys[position];
							try {
								if(text.contains("-")){
									yunshushang.setText(text.split("-")[0]);
								}else{
									yunshushang.setText(text);
								}
							} catch (Exception e) {
								yunshushang.setText(text);
							}
						}
					}
				}  
				@Override  
				public void onNothingSelected(AdapterView<?> parent) {  

				}  
			});
		}else{
			// In the other mode the attribute list comes from a different array, and the bill
			// fields are shown locked, since they come from the record or the server.
			ArrayAdapter<String> featureAdapter =
			         new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, android.R.id.text1, getResources().getStringArray(R.array.cheliangshuxing_cangku_str_array));
			featureAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			cheliangshuxing_tv.setAdapter(featureAdapter);
			
			car_number.setFocusable(false);
			bill_id.setFocusable(false);
			cangkuhao.setFocusable(false);
			dingdanzhongliang.setFocusable(false);
			cheliangbianhao_cangku.setFocusable(false);
			
			car_number.setText(billDetailBean.carNumber);
			if(TextUtils.isEmpty(billDetailBean.billId)){
				bill_id.setText("");
			}else{
				bill_id.setText(billDetailBean.billId);
			}
		}
		
		// This maps the spinner position to billDetailBean.type and shows or hides the three extra
		// rows; position 3 is the only one that hides them. Positions above 3 leave type
		// unchanged.
		cheliangshuxing_tv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        @Override
	        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	        	if(position == 0){
	        		billDetailBean.type = "";
	        		checkFeichengpinChe(false);
	        	}else if(position == 1){
	        		billDetailBean.type = "chengpinche";
	        		checkFeichengpinChe(false);
	        	}else if(position == 2){
	        		billDetailBean.type = "caoche";
	        		checkFeichengpinChe(false);
	        	}else if(position == 3){
	        		billDetailBean.type = "feichengpinche";
	        		checkFeichengpinChe(true);
	        	}
	         }
	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {
	        }
	    });
		
		// 有本地记录时解析本地数据，否则有单号时从网络获取
		if(billDetailBean!= null && billDetailBean.billRecord != null){
			mParserTask = new ParserTask();
			mParserTask.execute();
		}else if(!TextUtils.isEmpty(billDetailBean.billId)){
			// doInBackground reads mParams, so these entries must be in place before execute is
			// called.
			mParams.put("billId", StringUtils.nvl(billDetailBean.billId));
			mParams.put("token", StringUtils.nvl(loginResBean.getToken()));
			new GetDataFromNetTask().execute();
		}else{
			initDataView();
		}
	}
	
	/**
	 * Request parameters shared between onCreate and GetDataFromNetTask.
	 */
	private HashMap<String, String> mParams = new HashMap<String, String>();
	
	 /**
     * 通过网络获取数据
     * @ClassName:    GetDataFromNetTask
     */
    private class GetDataFromNetTask extends ConcurrentAsyncTask<Object, Object, BillBaseInfoBean> {
 
    	/**
    	 * Set on the background thread and read in onPostExecute to tell a failed request from an
    	 * empty reply.
    	 */
    	private Exception mException;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadingView.stateToLoading("请求数据中...");
        }

        @Override
        protected BillBaseInfoBean doInBackground(Object... params) {
            BillBaseInfoBean resp = null;
            try {
                // The request goes to AppApi.TOTAL_HOST + "user/getBillDetail" with mParams, and
                // BillBaseDetailParser builds the result; any exception leaves resp null.
                resp = ((TotalApplication)getApplication()).getApi().getBillBaseDetail(AppApi.TOTAL_HOST + "user/getBillDetail", mParams, new BillBaseDetailParser());
            } catch (Exception e) {
            	mException = e;
            }
            return resp;
        }
 
        @Override
        protected void onPostExecute(BillBaseInfoBean resp) {
            super.onPostExecute(resp);
            mLoadingView.stateToNormal();
 
            // Success needs no exception, a reply and status "200". Both branches still call
            // initDataView, so after a failure the form shows whatever the bean already held.
            if (mException == null && resp != null && "200".equals(resp.getStatus())){
            	if(resp.getBillBaseInfo() != null){
            		// Server values are copied into billBaseInfo, and a non-empty carAttribute
            		// replaces type so that initDataView selects the matching attribute.
            		TotalUtils.copyValueFromBaseInfoBean(billDetailBean.billBaseInfo, resp);
            		if(!TextUtils.isEmpty(billDetailBean.billBaseInfo.carAttribute)){
            			billDetailBean.type = billDetailBean.billBaseInfo.carAttribute;
            		}
            	}
            	initDataView();
            }else{
            	ToastUtils.showToast(BillDetailActivity.this, "没有获取到该订单数据");
            	initDataView();
            }
        }
    }

	private void initDataView(){
		// In gongchang mode the vehicle type spinner is reset to 0, and warehouse, yunshushang and
		// weight overwrite the prefills only when they are present. Non-guards fall back to their
		// mechanism for yunshushang.
		if("gongchang".equals(billDetailBean.checkMode)){
			cheliangleixing_tv.setSelection(0);
			if(!TextUtils.isEmpty(billDetailBean.billBaseInfo.warehouse)){
				cangkuhao.setText(billDetailBean.billBaseInfo.warehouse);
			}
			if(!TextUtils.isEmpty(billDetailBean.billBaseInfo.yunshushang)){
				yunshushang.setText(billDetailBean.billBaseInfo.yunshushang);
			}else if(!isGuard){
				yunshushang.setText(loginResBean.getMechanism());
			}
			if(!TextUtils.isEmpty(billDetailBean.billBaseInfo.weight)){
				dingdanzhongliang.setText(billDetailBean.billBaseInfo.weight);
			}else{
				dingdanzhongliang.setText("");
			}
			// The watcher copies each edit of cangkuhao into cheliangbianhao_cangku, so a factory
			// chosen from the spinner appears in both fields.
			cangkuhao.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					cheliangbianhao_cangku.setText(s.toString());
					
				}
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}else{
			// carType holds a spinner position as text, so "2" selects the third entry; text that
			// does not parse, or a position the spinner rejects, falls back to 0.
			cangkuhao.setText(billDetailBean.billBaseInfo.warehouse);
			dingdanzhongliang.setText(billDetailBean.billBaseInfo.weight);
			
			try {
				if(!TextUtils.isEmpty(billDetailBean.billBaseInfo.carType)){
					int selectPos = Integer.parseInt(billDetailBean.billBaseInfo.carType);
					cheliangleixing_tv.setSelection(selectPos);
				}
			} catch (Exception e) {
				cheliangleixing_tv.setSelection(0);
			}
		}
		
		// Each of these fields overwrites the widget only when non-empty, which keeps any earlier
		// text.
		if(!TextUtils.isEmpty(billDetailBean.billBaseInfo.warehouse)){
			cheliangbianhao_cangku.setText(billDetailBean.billBaseInfo.warehouse);
		}
		if(!TextUtils.isEmpty(billDetailBean.billBaseInfo.hedingzhongliang)){
			hedingzhongliang.setText(billDetailBean.billBaseInfo.hedingzhongliang);
		}
		if(!TextUtils.isEmpty(billDetailBean.billBaseInfo.cheliangweihao)){
			cheliangbianhao.setText(billDetailBean.billBaseInfo.cheliangweihao);
		}
		if(!TextUtils.isEmpty(billDetailBean.billBaseInfo.sijibianhao)){
			sijibianhao.setText(billDetailBean.billBaseInfo.sijibianhao);
		}
		// caozuoleixing also holds a spinner position as text; text that does not parse selects 0.
		if(!TextUtils.isEmpty(billDetailBean.billBaseInfo.caozuoleixing)){
			int selectPos = 0;
			try {
				selectPos = Integer.parseInt(billDetailBean.billBaseInfo.caozuoleixing);
			} catch (NumberFormatException e) {
			}
			caozuoleixing.setSelection(selectPos);
		}
		
		// type is mapped back with the same positions the attribute listener uses. An empty or
		// unknown type selects 0, and in view-only mode it also hides the attribute row.
		if("chengpinche".equals(billDetailBean.type)){
			cheliangshuxing_tv.setSelection(1);
			checkFeichengpinChe(false);
		}else if("caoche".equals(billDetailBean.type)){
			cheliangshuxing_tv.setSelection(2);
			checkFeichengpinChe(false);
		}else if("feichengpinche".equals(billDetailBean.type)){
			cheliangshuxing_tv.setSelection(3);
			checkFeichengpinChe(true);
		}else{
			cheliangshuxing_tv.setSelection(0);
			checkFeichengpinChe(false);
			if(!isShowCheck){
				findViewById(R.id.cheliangshuxing_llyt).setVisibility(View.GONE);
				findViewById(R.id.cheliangshuxing_line).setVisibility(View.GONE);
			}
		}
		
		initPhotoData();
	}
	
	/**
	 * 根据photoinfo int字段标记拍照完成图标
	 */
	private void initPhotoData(){
		// Only guards see photo marks. Each item with field "1" marks its index, the same value
		// onActivityResult stores for a new photo.
		if(isGuard && billDetailBean.photoList != null && !billDetailBean.photoList.isEmpty()){
			for(PhotoInfoItem photoInfoItem : billDetailBean.photoList){
				if("1".equals(photoInfoItem.field)){
					setTakedMark(photoInfoItem.index);
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.title_left_btn){
			// The activity finishes first and the keyboard is hidden through the back button's
			// window token.
			finish();
			if(mInputMethodManager != null){
				mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}else if(v.getId() == R.id.driver_photo){
			// index tells onActivityResult which mark to set. takePicture returns the path stored
			// in photoPath, and its request code 1001 is the one onActivityResult accepts.
			index = 1;
			photoPath = TotalUtils.takePicture(this, 1001);
		}else if(v.getId() == R.id.car_front_photo){
			index = 2;
			photoPath = TotalUtils.takePicture(this, 1001);
		}else if(v.getId() == R.id.car_behind_photo){
			index = 3;
			photoPath = TotalUtils.takePicture(this, 1001);
		}else if(v.getId() == R.id.driver_car_papers_photo){
			index = 4;
			photoPath = TotalUtils.takePicture(this, 1001);
		}else if(v.getId() == R.id.check_btn){
			
			// In gongchang mode, car number, factory code and yunshushang are required, and each
			// value is written into the bean as soon as it passes. An earlier field therefore
			// stays updated even when a later check stops the click.
			if("gongchang".equals(billDetailBean.checkMode)){
				if(TextUtils.isEmpty(car_number.getText())){
					ToastUtils.showToast(this, "请输入车牌号");
					return;
				}else{
					billDetailBean.carNumber = car_number.getText().toString().trim();
				}
				
				// A bill created in this mode has no id, so the current time in milliseconds
				// becomes one.
				if(TextUtils.isEmpty(billDetailBean.billId)){
					billDetailBean.billId = String.valueOf(System.currentTimeMillis());
				}
				
				if(TextUtils.isEmpty(cangkuhao.getText())){
					ToastUtils.showToast(this, "请输入工厂代码");
					return;
				}else{
					billDetailBean.billBaseInfo.warehouse = cangkuhao.getText().toString().trim();
				}
				
				if(TextUtils.isEmpty(yunshushang.getText())){
					ToastUtils.showToast(this, "请输入运输商");
					return;
				}else{
					billDetailBean.billBaseInfo.yunshushang = yunshushang.getText().toString().trim();
				}
			}
			
			// An attribute must be chosen. Outside gongchang mode a vehicle type is also required,
			// and its position is stored as text in carType.
			if(cheliangshuxing_tv.getSelectedItemPosition() == 0){
				ToastUtils.showToast(this, "请选择车辆属性");
				return;
			}else{
				if(!"gongchang".equals(billDetailBean.checkMode)){
					if(cheliangleixing_tv.getSelectedItemPosition() == 0){
						ToastUtils.showToast(this, "请选择车辆类型");
						return;
					}else{
						billDetailBean.billBaseInfo.carType = ""+cheliangleixing_tv.getSelectedItemPosition();
					}
				}
				
				// Each of these three fields may stay empty only when the attribute is at position
				// 3, the case where checkFeichengpinChe hides them. An empty field then leaves the
				// bean's earlier value unchanged.
				if(!TextUtils.isEmpty(hedingzhongliang.getText())){
					billDetailBean.billBaseInfo.hedingzhongliang = hedingzhongliang.getText().toString().trim();
				}else if(cheliangshuxing_tv.getSelectedItemPosition() != 3){
					ToastUtils.showToast(this, "请输入最大核定重量");
					return;
				}
				
				if(!TextUtils.isEmpty(cheliangbianhao.getText())){
					billDetailBean.billBaseInfo.cheliangweihao = cheliangbianhao.getText().toString().trim();
				}else if(cheliangshuxing_tv.getSelectedItemPosition() != 3){
					ToastUtils.showToast(this, "请输入车辆末尾编号");
					return;
				}
				
				if(!TextUtils.isEmpty(sijibianhao.getText())){
					billDetailBean.billBaseInfo.sijibianhao = sijibianhao.getText().toString().trim();
				}else if(cheliangshuxing_tv.getSelectedItemPosition() != 3){
					ToastUtils.showToast(this, "请输入司机认证编号");
					return;
				}
				
				// The operation type is the last field checked and is stored as its spinner
				// position. Only then are the photos checked and check() called.
				if(caozuoleixing.getSelectedItemPosition() != 0){
					billDetailBean.billBaseInfo.caozuoleixing = ""+caozuoleixing.getSelectedItemPosition();
					if(checkPhoto()){
						check();
					}else{
						ToastUtils.showToast(this, "请完成拍照");
					}
				}else{
					ToastUtils.showToast(this, "请选择操作类型");
					return;
				}
			}
		}
	}
	
	/**
	 * 检查必须拍照东西是否
	 */
	private boolean checkPhoto(){
		// Non-guards always pass. A guard needs at least one item with field "1" for each of
		// indexes 1 to 4; extra or repeated items do no harm.
		if(isGuard){
        	boolean driver_photo,car_front_photo,car_behind_photo,driver_car_papers_photo;
        	 driver_photo = false;car_front_photo = false; car_behind_photo = false; driver_car_papers_photo = false;
	        if(billDetailBean.photoList == null || billDetailBean.photoList.isEmpty()){
	        	return false;
	        }
	         for(PhotoInfoItem photoInfoItem : billDetailBean.photoList){
	        	 if("1".equals(photoInfoItem.field)){
		        	 if(photoInfoItem.index == 1){
		            	driver_photo = true;
		            }else if(photoInfoItem.index == 2){
		            	car_front_photo = true;
		            }else if(photoInfoItem.index == 3){
		            	car_behind_photo = true;
		            }else if(photoInfoItem.index == 4){
		            	driver_car_papers_photo = true;
		            }
	        	 }
	         }
	         if(!driver_photo || !car_front_photo || !car_behind_photo || !driver_car_papers_photo){
	        	 return false;
	         }
		}
        return true;
	}
	
	private void check(){
		// gongchang bills always go to BillCheckActivity. Otherwise weight and hedingzhongliang
		// are compared as numbers, and text that does not parse counts as 0. For example, weight
		// "30" and hedingzhongliang "25" opens the result screen, while "30" and "30" goes on to
		// the check screen.
		if("gongchang".equals(billDetailBean.checkMode)){
			BillCheckActivity.startBillCheckActivity(this, billDetailBean,false);
		}else{
			double dingdanzhongliangNumber = 0;
			try {
				dingdanzhongliangNumber = Double.parseDouble(billDetailBean.billBaseInfo.weight);
			} catch (NumberFormatException e) {
			}
			
			double hedingzhongliangNumber = 0;
			try {
				hedingzhongliangNumber = Double.parseDouble(billDetailBean.billBaseInfo.hedingzhongliang);
			} catch (NumberFormatException e) {
			}
			
			if(hedingzhongliangNumber < dingdanzhongliangNumber){
				BillCheckResultActivity.startCheckResultActivity(this, billDetailBean,true,false,true);
			}else{
				BillCheckActivity.startBillCheckActivity(this, billDetailBean,false);
			}
		}
	}
	
	/**
	 * Indexes 1 to 4 each show one mark; any other value shows none.
	 */
	private void setTakedMark(int index){
		if(index==1){
        	driver_photo_tv.setVisibility(View.VISIBLE);
        }
		if(index==2){
        	car_front_photo_tv.setVisibility(View.VISIBLE);
        }
		if(index==3){
        	car_behind_photo_tv.setVisibility(View.VISIBLE);
        }
		if(index==4){
        	driver_car_papers_photo_tv.setVisibility(View.VISIBLE);
        }
	}
	
	/**
	 * 解析数据的异步线程
	 * @ClassName:    ParserTask
	 */
    private class ParserTask extends ConcurrentAsyncTask<Void, Void, Boolean> {
 
    	/**
    	 * Holds any exception from parsing so that onPostExecute can report failure.
    	 */
    	private Exception mException;

        @Override
        protected void onPreExecute() {
            mLoadingView.stateToLoading("解析数据中...");
        }
 
        @Override
        protected Boolean doInBackground(Void... param) {
            Boolean resp = false;
            try {
            	// Parsing fills billDetailBean in place, using the billRecord that onCreate
            	// checked. The result is true only if the call returns without throwing.
            	TotalUtils.parseBillDetailData(billDetailBean);
            	resp = true;
            } catch (Exception e) {
            	mException = e;
            }
            return resp;
        }
 
        @Override
        protected void onPostExecute(Boolean resp) {
        	// A finishing activity skips all UI work, which also leaves the loading view in its
        	// loading state.
        	if(BillDetailActivity.this == null || BillDetailActivity.this.isFinishing()){
				return;
			}
            mLoadingView.stateToNormal();
            
            // Unlike GetDataFromNetTask, a failure here only shows a toast and does not call
            // initDataView.
            if (mException == null && resp != null && resp){
            	initDataView();
            }
            else{
            	ToastUtils.showToast(BillDetailActivity.this,"解析数据失败");
            }
        }
    }

	/**
	 * The extras use the same keys that onCreate reads, and the bean goes in as a Serializable
	 * extra to match getSerializableExtra.
	 */
	public static void startBillDetailActivity(Context context,BillDetailBean billDetailBean,boolean isShowCheck){
		Intent intent = new Intent();
		intent.setClass(context, BillDetailActivity.class);
		intent.putExtra("BillDetailBean", billDetailBean);
		intent.putExtra("isShowCheck", isShowCheck);
		context.startActivity(intent);
	}
	
	/**
	 * Set by the photo button click and read when the camera returns, so only the most recent
	 * capture is tracked.
	 */
	String photoPath;
	int index;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture, or one without a path, adds nothing. Field "1" is the value that
		// initPhotoData and checkPhoto look for, so a new item counts toward the four required
		// photos.
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			if (!TextUtils.isEmpty(photoPath)) {
				if(billDetailBean.photoList == null){
        			billDetailBean.photoList = new ArrayList<PhotoInfoItem>();
        		}
        		billDetailBean.photoList.add(new PhotoInfoItem("1",photoPath,index));
        		setTakedMark(index);
        		Log.d("wantest", "图片项个数：：：：：：：：："+billDetailBean.photoList.size());
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Blank or whitespace-only input keeps the dialog open with a toast. Any other text is written
	 * to yunshushang as typed, and a touch outside the dialog does not close it.
	 */
	public  void showEditDialog(){
		final EditText editText = new EditText(this);
		editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		com.draririo.vehiclecheck.view.WubaDialog.Builder customBuilder  = new WubaDialog.Builder(this);
		customBuilder.setTitle("请输入").setContentView(editText)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (editText.getText() != null && !TextUtils.isEmpty(editText.getText().toString().trim())) {
							yunshushang.setText(editText.getText());
							dialog.dismiss();
						} else {
							ToastUtils.showToast(BillDetailActivity.this, "请输入");
						}
					}
			}
		);
		
		com.draririo.vehiclecheck.view.WubaDialog dialog = customBuilder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 非成品车
	 * @param isFeichengpinChe
	 */
	private void checkFeichengpinChe(boolean isFeichengpinChe){
		// Only the check screen toggles these rows; in view-only mode onCreate has already hidden
		// them and they stay hidden.
		if(isShowCheck){
			if(isFeichengpinChe){
				hedingzhongliang_layout.setVisibility(View.GONE);
				cheliangbianhao_layout.setVisibility(View.GONE);
				sijibianhao_layout.setVisibility(View.GONE);
			}else{
				hedingzhongliang_layout.setVisibility(View.VISIBLE);
				cheliangbianhao_layout.setVisibility(View.VISIBLE);
				sijibianhao_layout.setVisibility(View.VISIBLE);
			}
		}
	}
}
