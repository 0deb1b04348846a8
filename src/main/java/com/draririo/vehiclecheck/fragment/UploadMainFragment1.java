/*
 * Shows the signed-in user's name, type and mechanism above two lists, switched by a radio group.
 * The not-uploaded list is read from the local database. The uploaded list is fetched page by page
 * from the server's user/getBillList endpoint. Each list loads once when the view is created and
 * again on refresh(), through background tasks. The uploaded list grows when the user scrolls to
 * its footer, using a shared page counter, load status and last-page flag that the initial-load
 * task, the next-page task and the scroll and click listeners all read and update.
 */
package com.draririo.vehiclecheck.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.draririo.vehiclecheck.activity.BillDetailActivity;
import com.draririo.vehiclecheck.activity.HomeActivity;
import com.draririo.vehiclecheck.adapter.BillListAdapter;
import com.draririo.vehiclecheck.adapter.BillRecordListAdapter;
import com.draririo.vehiclecheck.model.BillBean;
import com.draririo.vehiclecheck.model.BillDetailBean;
import com.draririo.vehiclecheck.model.BillListBean;
import com.draririo.vehiclecheck.model.LoginResBean;
import com.draririo.vehiclecheck.network.AppApi;
import com.draririo.vehiclecheck.parser.BillListParser;
import com.draririo.vehiclecheck.util.Constant;
import com.draririo.vehiclecheck.util.FooterViewChanger;
import com.draririo.vehiclecheck.util.StringUtils;
import com.draririo.vehiclecheck.util.TotalUtils;
import com.draririo.vehiclecheck.util.asynctask.ConcurrentAsyncTask;
import com.draririo.vehiclecheck.view.RequestLoadingWeb;
import com.draririo.vehiclecheck.view.RequestLoadingWeb1;
import com.dortefen.commoncode.network.NoDataError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UploadMainFragment1 extends BaseFragment implements View.OnClickListener {

    /**
     * Set as the tag of a loading wrapper whenever its initial load fails.
     */
    private static final String GET_GATA_FAIL_TAG = "GET_GATA_FAIL_TAG";

    private TextView tv_username, tv_usertype, tv_mechanism;
    private RadioGroup radio_group;
    private RadioButton rb_not_upload, rb_uploaded;
    private RelativeLayout llyt_not_upload, llyt_uploaded;

    private ListView listview_not_upload, listview_uploaded;
    private RequestLoadingWeb1 mRequestLoadingNotUpload;
    private RequestLoadingWeb mRequestLoadingUploaded;

    private BillListAdapter listUploadedAdapter;

    private BillRecordListAdapter billRecordListAdapter;
    private List<BillRecord> billRecordList;
    private LoginResBean loginResBean;

    /**
     * Query parameters reused by every uploaded-list request; each task overwrites only "pageSize"
     * before sending.
     */
    private HashMap<String, String> mParamsUploaded;
    private boolean mIsLastPageUploaded = false;
    /**
     * Stays null until the first next-page request, so the first scroll-triggered load is not
     * blocked by it.
     */
    private Constant.LoadStatus mLoadUploadedStatus;
    /**
     * The next page to request, starting at 1; after a successful first load it is 2, and each
     * successful next-page load adds one.
     */
    private int mCurrentPageIndexUploaded = 1;
    private View mFootViewUploaded;
    private FooterViewChanger mFooterViewUploadedChanger;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.upload_main_fragment, container, false);
        tv_username = view.findViewById(R.id.tv_username);
        tv_usertype = view.findViewById(R.id.tv_usertype);
        // The user info must already be on the application, because it is dereferenced at once
        // here and later for the request parameters and the database query.
        loginResBean = ((TotalApplication) getActivity().getApplication()).getUserInfo();
        tv_username.setText(loginResBean.getRealName());
        tv_usertype.setText(TotalUtils.getUserTypeString(loginResBean.getUserType()));
        tv_mechanism = view.findViewById(R.id.tv_mechanism);
        tv_mechanism.setText(loginResBean.getMechanism());
        radio_group = view.findViewById(R.id.radio_group);
        rb_not_upload = view.findViewById(R.id.rb_not_upload);
        rb_uploaded = view.findViewById(R.id.rb_uploaded);
        listview_not_upload = view.findViewById(R.id.listview_not_upload);
        listview_uploaded = view.findViewById(R.id.listview_uploaded);
        llyt_not_upload = view.findViewById(R.id.llyt_not_upload);
        llyt_uploaded = view.findViewById(R.id.llyt_uploaded);

        // Only the panels' visibility changes, so switching tabs starts no reload and both lists
        // keep their data.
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

        // The loading wrappers must exist before the two init calls below, because those start
        // tasks whose onPreExecute shows these wrappers, and the footer changer takes the uploaded
        // wrapper.
        mRequestLoadingUploaded = new RequestLoadingWeb(llyt_uploaded);
        mRequestLoadingUploaded.setAgainListener(mAginListener);
        mRequestLoadingNotUpload = new RequestLoadingWeb1(llyt_not_upload);
        mRequestLoadingNotUpload.setAgainListener(mAginListenerNotUpload);

        initNotUploadListView();
        initUploadedListView();

        return view;
    }

    /**
     * Reloads both lists from scratch; the uploaded task resets the page counter to 1 and replaces
     * the adapter's contents instead of appending.
     */
    public void refresh(){
        getDataTaskNotUpload();
        getDataTaskUploaded();
    }

    private void initNotUploadListView(){
        listview_not_upload.setOnItemClickListener(itemClickNotUpload);
        // setOverScrollMode exists only from API 9, hence the version guard.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
            listview_not_upload.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        }

        getDataTaskNotUpload();
    }

    private void initUploadedListView() {
        listview_uploaded.setOnScrollListener(scrollUploadedListener);
        listview_uploaded.setOnItemClickListener(itemClick);
        listview_uploaded.setFooterDividersEnabled(false);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
            listview_uploaded.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        }
        // The footer is added before setAdapter, which older Android versions require, and stays
        // hidden until a next-page request shows it.
        mFootViewUploaded = LayoutInflater.from(getActivity()).inflate(R.layout.tradeline_next_page_info_foot, listview_uploaded, false);
        // The changer drives the footer's text and animation and is tied to the uploaded loading
        // wrapper.
        mFooterViewUploadedChanger = new FooterViewChanger(getActivity(), mFootViewUploaded, mRequestLoadingUploaded, 30);
        listview_uploaded.addFooterView(mFootViewUploaded);
        mFootViewUploaded.setVisibility(View.GONE);

        listUploadedAdapter = new BillListAdapter(getActivity());
        listview_uploaded.setAdapter(listUploadedAdapter);

        // The parameter map must be built before the first fetch, since doInBackground writes into
        // it.
        initUploadedParams();

        getDataTaskUploaded();
    }

    private void initUploadedParams() {
        mParamsUploaded = new HashMap<String, String>();
        // "pageNumber" is fixed at "10", while "pageSize" is filled per request with the running
        // page index; "uploadStatus" 1 selects uploaded bills.
        mParamsUploaded.put("pageNumber", "10");
        mParamsUploaded.put("userType", StringUtils.nvl(loginResBean.getUserType()));
        mParamsUploaded.put("uploadStatus", "1");
        mParamsUploaded.put("token", StringUtils.nvl(loginResBean.getToken()));
    }

    private void getDataTaskUploaded() {
        new GetDataTaskUploaded().execute();
    }

    private void getDataTaskNotUpload() {
        new GetDataTaskNotUpload().execute();
    }

    /**
     * Sets the status to LOADING before the task starts, so another idle scroll event arriving
     * before the task's own update cannot start a second request.
     */
    private void loadUploadedNextPage() {
        if (!mIsLastPageUploaded) {
            mFooterViewUploadedChanger.changeFooterStatus(FooterViewChanger.LIST_FOOTER_MODE_REQUESTING_NEXTPAGE, null);
            mLoadUploadedStatus = Constant.LoadStatus.LOADING;
            new LoadNextTaskUploaded().execute();
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected String getCurentFragment() {
        return HomeActivity.TAB_TYPE.TAB_UPLOAD.toString();
    }

    @Override
    public void setPreFragment(BaseFragment preFragment){
        this.mPreFragment = preFragment;
    }

    protected void onTabStart() {

    }

    @Override
    public void onTabStop() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Switches the wrapper into its loading state only if it is not already in it, so repeated
     * loads don't restart it.
     */
    private void showLoadingUploaded() {
        if (mRequestLoadingUploaded != null) {
            if (mRequestLoadingUploaded.getStatus() != RequestLoadingWeb.STATUS_IN_LOADING) {
                mRequestLoadingUploaded.statuesToInLoading();
            }
        }
    }

    private void showLoadingNotUpload() {
        if (mRequestLoadingNotUpload != null) {
            if (mRequestLoadingNotUpload.getStatus() != RequestLoadingWeb1.STATUS_IN_LOADING) {
                mRequestLoadingNotUpload.statuesToInLoading();
            }
        }
    }

    /**
     * Fires only when scrolling stops; the footer counts as an item, so reaching getCount() - 1
     * means the footer row is visible.
     */
    private AbsListView.OnScrollListener scrollUploadedListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    if (view.getLastVisiblePosition() == view.getCount() - 1
                            && mLoadUploadedStatus != Constant.LoadStatus.LOADING) {
                        // With pages left, fetch the next one; after the last page only a previous
                        // error re-shows the retry footer.
                        if (!mIsLastPageUploaded) {
                            loadUploadedNextPage();
                        } else {
                            if (mLoadUploadedStatus == Constant.LoadStatus.ERROR) {
                                mFooterViewUploadedChanger.changeFooterStatus(
                                        FooterViewChanger.LIST_FOOTER_MODE_SERVER_TIMEOUT, "加载失败，点击重试");
                            }
                        }
                    }
                    break;
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * The footer is also a list row, so a click on it must be told apart from a bill click.
     */
    private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (view == mFootViewUploaded) {
                // A footer click retries only after a failed next-page load; while loading or
                // after success it does nothing.
                if (mLoadUploadedStatus == Constant.LoadStatus.ERROR) {
                    mFooterViewUploadedChanger.changeFooterStatus(FooterViewChanger.LIST_FOOTER_MODE_REQUESTING_NEXTPAGE, null);
                    loadUploadedNextPage();
                }
            } else {
                BillDetailBean billDetailBean = new BillDetailBean();
                // Converts the clicked list bean into a detail bean; the false flag is passed to
                // the detail screen.
                TotalUtils.copyValueFromListBeanToDetailBean(billDetailBean, listUploadedAdapter.getItem(position));
                BillDetailActivity.startBillDetailActivity(UploadMainFragment1.this.getActivity(), billDetailBean, false);
            }
        }
    };

    /**
     * Retry handler for the uploaded wrapper; it reloads only when the wrapper is in its error
     * state, so taps during loading or on a normal list are ignored.
     */
    private View.OnClickListener mAginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mRequestLoadingUploaded.getStatus() == RequestLoadingWeb.STATUS_ERROR) {
                getDataTaskUploaded();
            }
        }
    };

    /**
     * Same retry rule for the not-uploaded wrapper, reloading from the database.
     */
    private View.OnClickListener mAginListenerNotUpload = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mRequestLoadingNotUpload.getStatus() == RequestLoadingWeb1.STATUS_ERROR) {
                getDataTaskNotUpload();
            }
        }
    };

    private class GetDataTaskUploaded extends ConcurrentAsyncTask<Object, Object, BillListBean> {
        private Exception mException;

        /**
         * Runs on the calling thread at construction, so the page counter is back to 1 before
         * onPreExecute or the background request.
         */
        public GetDataTaskUploaded() {
            mCurrentPageIndexUploaded = 1;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showLoadingUploaded();
        }

        @Override
        protected BillListBean doInBackground(Object... params) {
            BillListBean listDataBean = null;
            try {
                // "pageSize" carries the page index, so a fresh load always asks for page 1.
                mParamsUploaded.put("pageSize", "" + mCurrentPageIndexUploaded);
                listDataBean = ((TotalApplication) getActivity().getApplication()).getApi().getBillList(
                        AppApi.TOTAL_HOST + "user/getBillList", mParamsUploaded, new BillListParser());
            } catch (Exception e) {
                mException = e;
            }
            return listDataBean;
        }

        @Override
        protected void onPostExecute(BillListBean listDataBean) {
            super.onPostExecute(listDataBean);

            // Failure is any exception, a missing result or a status other than "200"; the wrapper
            // then shows the error view, whose retry button leads back through mAginListener.
            if (mException != null || listDataBean == null || !"200".equals(listDataBean.getStatus())) {
                mRequestLoadingUploaded.setTag(GET_GATA_FAIL_TAG);
                mRequestLoadingUploaded.statuesToError(mException);
            } else {
                mRequestLoadingUploaded.statuesToNormal();

                // The wrapper is set to normal first and may then be switched back to an error
                // view with a no-data message when the server returns no list or an empty one.
                ArrayList<BillBean> listData = listDataBean.getDataList();

                if (listData == null) {
                    mRequestLoadingUploaded.statuesToError(new NoDataError(), "没有查询到订单");
                } else {
                    // The last-page flag is updated only when a list came back; for a null list it
                    // keeps its previous value.
                    mIsLastPageUploaded = listDataBean.isLastPage();
                    if (listData.size() == 0) {
                        mRequestLoadingUploaded.statuesToError(new NoDataError(), "没有查询到订单");
                    } else {
                        // After page 1 succeeds the counter becomes 2, which the next-page task
                        // sends next.
                        mCurrentPageIndexUploaded++;

                        listUploadedAdapter.clearDataList();
                        listUploadedAdapter.addDataList(listData);
                        listUploadedAdapter.notifyDataSetChanged();

                        if (mIsLastPageUploaded) {
                            // Once the last page is reached the footer is removed, so the scroll
                            // listener's getCount() - 1 then refers to the last bill row.
                            listview_uploaded.removeFooterView(mFootViewUploaded);
                        }
                    }
                }

            }

        }
    }

    /**
     * Loads the current user's not-uploaded records from the local database rather than the
     * network.
     */
    private class GetDataTaskNotUpload extends ConcurrentAsyncTask<Object, Object, Boolean> {
        private Exception mException;

        public GetDataTaskNotUpload() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showLoadingNotUpload();
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            try{
                // The result is kept in the shared field rather than returned, and onPostExecute
                // reads it from there; "2" is passed through as given.
                billRecordList = DBService.getInstance(getActivity()).getNotUploadRecord(loginResBean.getLoginName(), "2");
            }catch (Exception e){
                mException = e;
                // A database exception makes the task return false, and onPostExecute shows the
                // error view with that exception.
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean resp) {
            super.onPostExecute(resp);

            if (mException != null) {
                mRequestLoadingNotUpload.setTag(GET_GATA_FAIL_TAG);
                mRequestLoadingNotUpload.statuesToError(mException);
            } else {
                mRequestLoadingNotUpload.statuesToNormal();

                // Null or empty results both show the no-data error view.
                if(billRecordList == null || billRecordList.isEmpty()){
                    mRequestLoadingNotUpload.statuesToError(new NoDataError(), "没有查询到订单");
                }else{
                    // A new adapter is built on every load rather than refilling the old one, and
                    // the item click listener reads from whichever adapter is current.
                    billRecordListAdapter = new BillRecordListAdapter(getActivity(), billRecordList, true);
                    listview_not_upload.setAdapter(billRecordListAdapter);
                }

            }
        }
    }

    /**
     * Appends one more page of uploaded bills; unlike the initial load it updates the footer, not
     * the loading wrapper.
     */
    private class LoadNextTaskUploaded extends ConcurrentAsyncTask<Object, Object, BillListBean> {
        private Exception mException;

        public LoadNextTaskUploaded() {
        }

        @Override
        protected BillListBean doInBackground(Object... params) {
            // The status is set again here on the worker thread, even though loadUploadedNextPage
            // has already set it.
            mLoadUploadedStatus = Constant.LoadStatus.LOADING;
            BillListBean listBean = null;
            try {
                // Sends the current counter, e.g. "2" after the first page, and "3" after one more
                // success.
                mParamsUploaded.put("pageSize", "" + mCurrentPageIndexUploaded);
                listBean = ((TotalApplication) getActivity().getApplication()).getApi().getBillList(
                        AppApi.TOTAL_HOST + "user/getBillList", mParamsUploaded, new BillListParser());
            } catch (Exception e) {
                mException = e;
            }
            return listBean;
        }

        @Override
        protected void onPostExecute(BillListBean listBean) {
            // The footer stops animating and is hidden before the outcome is known;
            // changeFooterStatus then puts it in the retry state on failure.
            mFooterViewUploadedChanger.stopLoadingAnim();
            mFootViewUploaded.setVisibility(View.GONE);

            if (mException != null || listBean == null || !"200".equals(listBean.getStatus())) {
                // 加载错误
                mLoadUploadedStatus = Constant.LoadStatus.ERROR;
                mFooterViewUploadedChanger.changeFooterStatus(FooterViewChanger.LIST_FOOTER_MODE_SERVER_TIMEOUT, "加载失败，点击重试");
            } else {
                // 加载成功
                ArrayList<BillBean> nextPageData = listBean.getDataList();

                mLoadUploadedStatus = Constant.LoadStatus.SUCCESSED;
                // The counter advances only on success, so a failed page is requested again with
                // the same index.
                mCurrentPageIndexUploaded++;
                listUploadedAdapter.addDataList(nextPageData);
                listUploadedAdapter.notifyDataSetChanged();
                // Unlike the initial load, an empty page is appended as is, and the last-page flag
                // comes straight from the response.
                mIsLastPageUploaded = listBean.isLastPage();

                if (mIsLastPageUploaded) {
                    listview_uploaded.removeFooterView(mFootViewUploaded);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the check-result screen for a local record, building its detail bean from the record
     * through TotalUtils.
     */
    private AdapterView.OnItemClickListener itemClickNotUpload = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            BillDetailBean billDetailBean = new BillDetailBean();
            billDetailBean.billRecord = billRecordListAdapter.getItem(position);
            TotalUtils.copyValueFromRecordToDetailBean(billDetailBean);
            // Only the exact billCheckResult value "weightNotPass" sets the weight flag; anything
            // else, null included, passes false.
            boolean isWeightNotPass = "weightNotPass".equals(billDetailBean.billCheckResult);
            BillCheckResultActivity.startCheckResultActivity(UploadMainFragment1.this.getActivity(), billDetailBean, isWeightNotPass, true, true);
        }
    };
}
