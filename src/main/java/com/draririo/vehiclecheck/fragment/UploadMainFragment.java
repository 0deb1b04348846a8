/*
 * Lists the signed-in user's bill records in two panels, one for records not yet uploaded and one
 * for records already uploaded, and opens a record's check result when a row is tapped.
 * onCreateView fills the user header and wires the radio group that switches panels. It then puts
 * a loading view over each panel and starts one background query per list. Each query task reads
 * from DBService with the login name and a list code, then on the main thread sets its loading
 * view to normal or error and installs a fresh adapter. Retry listeners and refresh() rerun the
 * same tasks, which overwrite the shared list fields.
 */
package com.draririo.vehiclecheck.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draririo.database.BillRecord;
import com.draririo.database.DBService;
import com.draririo.vehiclecheck.R;
import com.draririo.vehiclecheck.TotalApplication;
import com.draririo.vehiclecheck.activity.BillCheckResultActivity;
import com.draririo.vehiclecheck.activity.HomeActivity;
import com.draririo.vehiclecheck.adapter.BillRecordListAdapter;
import com.draririo.vehiclecheck.model.BillDetailBean;
import com.draririo.vehiclecheck.model.LoginResBean;
import com.draririo.vehiclecheck.util.TotalUtils;
import com.draririo.vehiclecheck.util.asynctask.ConcurrentAsyncTask;
import com.draririo.vehiclecheck.view.RequestLoadingWeb;
import com.draririo.vehiclecheck.view.RequestLoadingWeb1;
import com.dortefen.commoncode.network.NoDataError;

import java.util.List;

public class UploadMainFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Set as the tag of a loading view whenever its query throws, so that panel's error is marked
     * as a failed read rather than an empty result.
     */
    private static final String GET_GATA_FAIL_TAG = "GET_GATA_FAIL_TAG";
	private ListView listview_uploaded;
    private BillRecordListAdapter uploadedBillRecordListAdapter;
    private LoginResBean loginResBean;
    private TextView tv_username, tv_usertype,tv_mechanism;
    /**
     * Written by GetDataTaskUploaded on its worker thread and read in that task's onPostExecute;
     * each run replaces the whole list.
     */
    private List<BillRecord> uploadedBillRecordList;
    /**
     * Counterpart of uploadedBillRecordList, filled by GetDataTaskNotUpload with list code "2".
     */
    private List<BillRecord> notUploadBillRecordList;

    private RequestLoadingWeb mRequestLoadingUploaded;
    private RequestLoadingWeb1 mRequestLoadingNotUpload;

    /**
     * Opens the check result for a row of the uploaded list. The row's record is copied into a new
     * BillDetailBean, and a check result equal to "weightNotPass" sets the weight flag. The final
     * false argument separates this path from the not-uploaded list, which passes true.
     */
    private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BillDetailBean billDetailBean = new BillDetailBean();
            // The adapter field and the list view's adapter are set together in onPostExecute, so
            // a tapped row always maps to the current adapter.
            billDetailBean.billRecord = uploadedBillRecordListAdapter.getItem(position);
            TotalUtils.copyValueFromRecordToDetailBean(billDetailBean);
            boolean isWeightNotPass = "weightNotPass".equals(billDetailBean.billCheckResult);
            BillCheckResultActivity.startCheckResultActivity(UploadMainFragment.this.getActivity(), billDetailBean, isWeightNotPass, true, false);
        }
    };

    /**
     * Retry handler for the uploaded panel. It reloads only while the loading view reports the
     * error status, so taps in any other state do nothing.
     */
    private View.OnClickListener mAginListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 2: error status, retry loading
            if (mRequestLoadingUploaded.getStatus() == RequestLoadingWeb.STATUS_ERROR) {
                getDataTaskUploaded();
            }
        }
    };

    /**
     * Retry handler for the not-uploaded panel, with the same error-status guard as mAginListener.
     */
    private View.OnClickListener mAginListenerNotUpload = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 2: error status, retry loading
            if (mRequestLoadingNotUpload.getStatus() == RequestLoadingWeb1.STATUS_ERROR) {
                getDataTaskNotUpload();
            }
        }
    };


    private RadioGroup radio_group;
    private RadioButton rb_not_upload, rb_uploaded;
    private ListView listview_not_upload;
    private BillRecordListAdapter notUploadBillRecordListAdapter;
    private RelativeLayout llyt_not_upload, llyt_uploaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.upload_main_fragment, container, false);
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        tv_usertype = (TextView) view.findViewById(R.id.tv_usertype);
        // Kept in a field because both query tasks later read its login name, so the tasks depend
        // on onCreateView having run first.
        loginResBean = ((TotalApplication)getActivity().getApplication()).getUserInfo();
        tv_username.setText(loginResBean.getRealName());
        tv_usertype.setText(TotalUtils.getUserTypeString(loginResBean.getUserType()));

        tv_mechanism = (TextView) view.findViewById(R.id.tv_mechanism);
        tv_mechanism.setText(loginResBean.getMechanism());

        radio_group = (RadioGroup) view.findViewById(R.id.radio_group);

        rb_not_upload = (RadioButton) view.findViewById(R.id.rb_not_upload);
        rb_uploaded = (RadioButton) view.findViewById(R.id.rb_uploaded);
        listview_not_upload = (ListView) view.findViewById(R.id.listview_not_upload);
        listview_uploaded = (ListView) view.findViewById(R.id.listview_uploaded);

        llyt_not_upload = (RelativeLayout) view.findViewById(R.id.llyt_not_upload);
        llyt_uploaded = (RelativeLayout) view.findViewById(R.id.llyt_uploaded);

        // The panel shown depends on which button is checked, not on checkedId. Any change shows
        // the not-uploaded panel exactly when rb_not_upload is checked and shows the uploaded
        // panel otherwise.
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rb_not_upload.isChecked()) {
                    llyt_not_upload.setVisibility(View.VISIBLE);
                    llyt_uploaded.setVisibility(View.GONE);
                } else {
                    llyt_not_upload.setVisibility(View.GONE);
                    llyt_uploaded.setVisibility(View.VISIBLE);
                }
            }
        });

        // The loading views are built on each new layout, so a view made again (the fragment
        // detached and attached) shows its own loading, error and retry states.
        mRequestLoadingUploaded = new RequestLoadingWeb(llyt_uploaded);
        mRequestLoadingUploaded.setAgainListener(mAginListener);

        mRequestLoadingNotUpload = new RequestLoadingWeb1(llyt_not_upload);
        mRequestLoadingNotUpload.setAgainListener(mAginListenerNotUpload);

		// These calls start both queries, so they must come after the loading views are created:
		// onPostExecute uses the loading views without a null check.
		initNotUploadListView();
        initUploadedListView();
		return view;
	}
    /**
     * Reloads both lists. Each call builds a new task object, so an exception from an earlier run
     * does not carry over.
     */
    public void refresh() {
        getDataTaskNotUpload();
        getDataTaskUploaded();
    }

    private void initNotUploadListView() {
        listview_not_upload.setOnItemClickListener(itemClickNotUpload);

        // setOverScrollMode exists only from API level 9 (Gingerbread), hence the version check;
        // it turns off the overscroll effect on this list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            listview_not_upload.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        getDataTaskNotUpload();
    }

    /**
     * Same as itemClick but for rows of the not-uploaded list, passing true as the last argument.
     */
    private AdapterView.OnItemClickListener itemClickNotUpload = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BillDetailBean billDetailBean = new BillDetailBean();
            billDetailBean.billRecord = notUploadBillRecordListAdapter.getItem(position);
            TotalUtils.copyValueFromRecordToDetailBean(billDetailBean);
            boolean isWeightNotPass = "weightNotPass".equals(billDetailBean.billCheckResult);
            BillCheckResultActivity.startCheckResultActivity(UploadMainFragment.this.getActivity(), billDetailBean, isWeightNotPass, true, true);
        }
    };

	private void initUploadedListView() {
        listview_uploaded.setOnItemClickListener(itemClick);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            listview_uploaded.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        getDataTaskUploaded();
    }

    //查询订单已上传的
    private void getDataTaskUploaded(){
        // A new task object is built for each load, so its exception field starts null every time.
        new GetDataTaskUploaded().execute();
    }

    /**
     * Called with the result of the other activity
     * <p>
     * requestCode 请求这个方法的请求号，requestCode是请求的时候一起传过来的。这个requestCode可以自己定义，用来标识具体是哪个请求。
     * resultCode 请求类型。如果是返回类型的结果，如果成功返回值setResult（返回值=RESULT_OK）默认RESULT_OK值是-1；如果这是一个取消，则默认结果值是0，失败时其他值。
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //查询订单未上传的
    private void getDataTaskNotUpload() {
        new GetDataTaskNotUpload().execute();
    }
    /**
     * Called when the fragment's activity has been created and this
     * fragment's view hierarchy instantiated.  It can be used to do final
     * initialization once these pieces are in place, such as retrieving
     * views or restoring state.  It is also useful for fragments that use
     * {@link #setRetainInstance(boolean)} to retain their instance,
     * as this callback tells the fragment when it is fully associated with
     * the new activity instance.  This is called after {@link #onCreateView}
     * and before {@link #onViewStateRestored(android.os.Bundle)}.
     *
     * @param savedInstanceState If the fragment is being re-created from
     *                           a previous saved state, this is the state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

	@Override
	protected String getCurentFragment() {
		// Identifies this fragment as the upload tab among HomeActivity's tab types.
		return HomeActivity.TAB_TYPE.TAB_UPLOAD.toString();
	}

	@Override
	protected void onTabStart() {

	}

    @Override
    public void setPreFragment(BaseFragment fragment) {
        // Stores the given fragment in the inherited mPreFragment field.
        this.mPreFragment = fragment;
    }

    @Override
	public void onTabStop() {

	}

	@Override
	public void onClick(View v) {

	}

    private class GetDataTaskUploaded extends  ConcurrentAsyncTask<Object, Object, Boolean>
    {
        /**
         * Stays null unless the database read throws. onPostExecute tests this field, not the
         * Boolean result, to choose the error path.
         */
        private Exception mException ;
        public GetDataTaskUploaded(){
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingUploaded();
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            try {
                // Passes "1" as the list code for the uploaded list; the not-uploaded task passes
                // "2" to the same method.
                uploadedBillRecordList = DBService.getInstance(getActivity()).getNotUploadRecord(loginResBean.getLoginName(), "1");
            } catch (Exception e ) {
                mException = e;
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean resp) {
            super.onPostExecute(resp);
            if (mException != null) {
                mRequestLoadingUploaded.setTag(GET_GATA_FAIL_TAG);
                mRequestLoadingUploaded.statuesToError(mException);
            } else {
                // The loading view first returns to normal, so that an empty result can then move
                // it to the no-data error.
                mRequestLoadingUploaded.statuesToNormal();

                // When the read returns, for example, three records, a new adapter with three rows
                // replaces the old one. When it returns null or an empty list, no adapter is set,
                // so the list view keeps its previous one. The loading view then shows a
                // NoDataError with a message that no orders were found, which leaves mAginListener
                // able to retry.
                if (uploadedBillRecordList != null && !uploadedBillRecordList.isEmpty()) {
                    uploadedBillRecordListAdapter = new BillRecordListAdapter(getActivity(), uploadedBillRecordList, true);
                    listview_uploaded.setAdapter(uploadedBillRecordListAdapter);
                } else {
                    mRequestLoadingUploaded.statuesToError(new NoDataError(), "没有查询到订单");
                }
            }
        }
    }

    /**
     * 显示加载状态（1: 加载中）
     */
    private void showLoadingUploaded() {
        // Skips the switch when the view is already loading, so a refresh during a running query
        // does not reset the loading state.
        if (mRequestLoadingUploaded != null && mRequestLoadingUploaded.getStatus() != RequestLoadingWeb.STATUS_IN_LOADING) {
            mRequestLoadingUploaded.statuesToInLoading();
        }
    }




    /**
     * Mirrors GetDataTaskUploaded for the not-uploaded panel: it writes notUploadBillRecordList
     * and drives mRequestLoadingNotUpload.
     */
    private class GetDataTaskNotUpload extends  ConcurrentAsyncTask<Object, Object, Boolean>
    {
        private Exception mException ;
        public GetDataTaskNotUpload(){
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingNotUpload();
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            try {
                // List code "2" selects the not-uploaded records from the same DBService method
                // that the uploaded task calls with "1".
                notUploadBillRecordList = DBService.getInstance(getActivity()).getNotUploadRecord(loginResBean.getLoginName(), "2");
            } catch (Exception e ) {
                mException = e;
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean resp) {
            super.onPostExecute(resp);
            // As in the uploaded task, the stored exception, not the Boolean result, decides
            // between the error and normal paths.
            if (mException != null) {
                mRequestLoadingNotUpload.setTag(GET_GATA_FAIL_TAG);
                mRequestLoadingNotUpload.statuesToError(mException);
            } else {
                mRequestLoadingNotUpload.statuesToNormal();

                // A null or empty result leaves the list view's current adapter in place and shows
                // the no-data error on this panel.
                if (notUploadBillRecordList != null && !notUploadBillRecordList.isEmpty()) {
                    notUploadBillRecordListAdapter = new BillRecordListAdapter(getActivity(), notUploadBillRecordList, true);
                    listview_not_upload.setAdapter(notUploadBillRecordListAdapter);
                } else {
                    mRequestLoadingNotUpload.statuesToError(new NoDataError(), "没有查询到订单");
                }
            }
        }
    }

    /**
     * 显示加载状态（1: 加载中）
     */
    private void showLoadingNotUpload() {
        // Same guard as showLoadingUploaded: the view is switched to loading only when it is not
        // already loading.
        if (mRequestLoadingNotUpload != null && mRequestLoadingNotUpload.getStatus() != RequestLoadingWeb1.STATUS_IN_LOADING) {
            mRequestLoadingNotUpload.statuesToInLoading();
        }
    }
}
