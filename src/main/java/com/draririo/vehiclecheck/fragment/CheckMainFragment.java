/*
 * Check tab screen: it shows the logged-in user's name, type and mechanism, and offers two buttons
 * that start the camera in "cangku" or "gongchang" mode. The chosen mode is kept in checkMode, and
 * the car number returned by the camera is kept in carNumber. A local database lookup by login
 * name, car number and mode then picks the route. No match opens BillDetailActivity in gongchang
 * mode, or a server query in cangku mode. One match opens BillCheckActivity, and several open a
 * picker dialog. The server query runs in GetDataTask and routes its result the same way, or shows
 * a refusal dialog when nothing comes back.
 */
package com.draririo.vehiclecheck.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.draririo.database.BillRecord;
import com.draririo.database.DBService;
import com.draririo.vehiclecheck.R;
import com.draririo.vehiclecheck.TotalApplication;
import com.draririo.vehiclecheck.activity.BillCheckActivity;
import com.draririo.vehiclecheck.activity.BillDetailActivity;
import com.draririo.vehiclecheck.activity.HomeActivity;
import com.draririo.vehiclecheck.adapter.BillNetListAdapter;
import com.draririo.vehiclecheck.adapter.BillRecordListAdapter;
import com.draririo.vehiclecheck.model.BillBean;
import com.draririo.vehiclecheck.model.BillDetailBean;
import com.draririo.vehiclecheck.model.BillListBean;
import com.draririo.vehiclecheck.model.LoginResBean;
import com.draririo.vehiclecheck.network.AppApi;
import com.draririo.vehiclecheck.parser.BillListParser;
import com.draririo.vehiclecheck.ui.CameraActivity;
import com.draririo.vehiclecheck.util.StringUtils;
import com.draririo.vehiclecheck.util.ToastUtils;
import com.draririo.vehiclecheck.util.TotalUtils;
import com.draririo.vehiclecheck.util.asynctask.ConcurrentAsyncTask;
import com.draririo.vehiclecheck.view.RequestLoadingView;
import com.draririo.vehiclecheck.view.RequestLoadingWeb;
import com.draririo.vehiclecheck.view.WubaDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 检查界面
 *
 */
public class CheckMainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read from the application in onCreateView; its login name keys every database lookup and its
     * token goes into mParams.
     */
    private LoginResBean loginResBean;

    private TextView tv_username;

    private TextView tv_usertype;

    private TextView tv_mechanism;

    private RequestLoadingView mLoadingView;

    private RequestLoadingWeb mRequestLoading;

    /**
     * Filled from the camera result and copied into every bean passed to the next activity; if the
     * result carries no data it keeps its previous value.
     */
    private String carNumber;

    /**
     * Set by the button click before the camera starts and read when the result returns; a null
     * value falls into the cangku branch of onActivityResult.
     */
    private String checkMode;

    /**
     * Request parameters reused across requests: initParams puts pageNumber and token,
     * onActivityResult puts carNum, and the background task puts pageSize, each overwriting any
     * earlier value.
     */
    private HashMap<String, String> mParams;

    /**
     * Kept so the list item click can dismiss the dialog after launching BillCheckActivity.
     */
    WubaDialog databaseDialog;

    /**
     * Kept so the list item click can dismiss the dialog after launching BillDetailActivity.
     */
    WubaDialog netDialog;

    private View.OnClickListener mAginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mRequestLoading.getStatus() == RequestLoadingWeb.STATUS_ERROR) {
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.check_main_fragment, container, false);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText("检查");
        mLoadingView = (RequestLoadingView) view.findViewById(R.id.request_loading);
        mLoadingView.setOnButClickListener(null);
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        tv_usertype = (TextView) view.findViewById(R.id.tv_usertype);
        // The application must already hold the logged-in user, since its fields are read straight
        // away.
        loginResBean = ((TotalApplication) getActivity().getApplication()).getUserInfo();
        tv_username.setText(loginResBean.getRealName());
        tv_usertype.setText(TotalUtils.getUserTypeString(loginResBean.getUserType()));
        tv_mechanism = (TextView) view.findViewById(R.id.tv_mechanism);
        tv_mechanism.setText(loginResBean.getMechanism());
        if (mRequestLoading == null) {
            mRequestLoading = new RequestLoadingWeb(view);
        }
        mRequestLoading.setAgainListener(mAginListener);
        Button beginBtn = (Button) view.findViewById(R.id.check_main_begin_btn);
        beginBtn.setOnClickListener(this);
        Button gongchangBeginBtn = (Button) view.findViewById(R.id.gongchang_check_main_begin_btn);
        gongchangBeginBtn.setOnClickListener(this);
        // Called last because it needs loginResBean, which is read above, for the token.
        initParams();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected String getCurentFragment() {
        // TAB_CHECK differs from TAB_HOME, so BaseFragment reports true to its listener for this
        // tab.
        return HomeActivity.TAB_TYPE.TAB_CHECK.toString();
    }

    @Override
    public void setPreFragment(BaseFragment fragment) {
        // Stored so BaseFragment's onAnimationEnd can call onTabStop on it after this tab's
        // transition.
        mPreFragment = fragment;
    }

    @Override
    protected void onTabStart() {

    }

    @Override
    public void onTabStop() {

    }


    /**
     * Both buttons use request code 10011, so onActivityResult tells the modes apart by checkMode
     * and not by the code.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.check_main_begin_btn) {
            checkMode = "cangku";
            startCameraCheckActivity(getActivity(), 10011);
        } else if (v.getId() == R.id.gongchang_check_main_begin_btn) {
            checkMode = "gongchang";
            startCameraCheckActivity(getActivity(), 10011);
        }
    }

    /**
     * From Android M on, CAMERA is checked at runtime; if it is missing, only the permission
     * request is made, with code 10000, and the camera is not started. Because the activity, not
     * the fragment, calls startActivityForResult, the result first reaches the activity's
     * onActivityResult.
     */
    public static void startCameraCheckActivity(Activity activity, int requesCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                // 申请相机权限
                ActivityCompat.requestPermissions(activity, new String[]{ Manifest.permission.CAMERA}, 10000);

            } else {
                Toast.makeText(activity, "正在启动相机，请稍后", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setClass(activity, CameraActivity.class);
                // SINGLE_TOP with CLEAR_TOP reuses an existing CameraActivity in the task and
                // removes activities above it, instead of stacking a new instance.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivityForResult(intent, requesCode);
            }
        }
        else {
            Toast.makeText(activity, "正在启动相机，请稍后", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setClass(activity, CameraActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivityForResult(intent, requesCode);
        }
    }

    private void showLoading() {
        // Switches to the loading state only when it is not already loading, so a running loading
        // state is not restarted.
        if (mRequestLoading != null && mRequestLoading.getStatus() != RequestLoadingWeb.STATUS_IN_LOADING) {
            mRequestLoading.statuesToInLoading();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10011 with RESULT_OK is handled; a cancelled camera or any other code does
        // nothing.
        switch (requestCode) {
            case 10011:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        carNumber = data.getStringExtra("carNumber");
                    }
                    // gongchang mode never queries the server: no record opens BillDetailActivity
                    // carrying only the mode and car number, one record opens BillCheckActivity,
                    // and several show the picker.
                    if ("gongchang".equals(checkMode)) {
                        List<BillRecord> listRecord = DBService.getInstance(getActivity()).getRecordByCarNumber(loginResBean.getLoginName(), carNumber, "gongchang");
                        if (listRecord == null || listRecord.size() == 0) {
                            // 数据库返回信息为空
                            BillDetailBean billDetailBean = new BillDetailBean();
                            billDetailBean.checkMode = checkMode;
                            billDetailBean.carNumber = carNumber;
                            BillDetailActivity.startBillDetailActivity(getActivity(), billDetailBean, true);
                        } else if (listRecord.size() == 1) {
                            // 仅有一条数据从数据库里获取
                            BillDetailBean billDetailBean = new BillDetailBean();
                            billDetailBean.billRecord = listRecord.get(0);
                            TotalUtils.copyValueFromRecordToDetailBean(billDetailBean);
                            billDetailBean.checkMode = checkMode;
                            billDetailBean.carNumber = carNumber;
                            BillCheckActivity.startBillCheckActivity(getActivity(), billDetailBean, true);
                        } else {
                            // 有多条数据，弹框显示
                            showFromDatabaseDialog(listRecord);
                        }
                    } else {
                        List<BillRecord> listRecord = DBService.getInstance(getActivity()).getRecordByCarNumber(loginResBean.getLoginName(), carNumber, "cangku");
                        // In cangku mode an empty local result falls back to the server instead of
                        // opening a blank detail screen.
                        if (listRecord == null || listRecord.size() == 0) {
                            // 数据库返回信息为空
                            mParams.put("carNum", carNumber);
                            new GetDataTask().execute();
                        } else if (listRecord.size() == 1) {
                            // 仅有一条数据从数据库里获取
                            BillDetailBean billDetailBean = new BillDetailBean();
                            billDetailBean.billRecord = listRecord.get(0);
                            TotalUtils.copyValueFromRecordToDetailBean(billDetailBean);
                            billDetailBean.checkMode = checkMode;
                            billDetailBean.carNumber = carNumber;
                            BillCheckActivity.startBillCheckActivity(getActivity(), billDetailBean, true);
                        } else {
                            // 有多条数据，弹框显示
                            showFromDatabaseDialog(listRecord);
                        }
                    }
                }
                break;
        }
    }

    /**
     * The adapter and the click handler use the same list, so position indexes straight into it;
     * choosing an item opens BillCheckActivity with the record copied into the bean.
     */
    public void showFromDatabaseDialog(final List<BillRecord> list) {
        WubaDialog.Builder customBuilder = new WubaDialog.Builder(
                getActivity());
        customBuilder.setTitle("请选择单据")
                .setListAdapter(new BillRecordListAdapter(getActivity(), list), new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        BillDetailBean billDetailBean = new BillDetailBean();
                        billDetailBean.billRecord = list.get(position);
                        TotalUtils.copyValueFromRecordToDetailBean(billDetailBean);
                        billDetailBean.checkMode = checkMode;
                        billDetailBean.carNumber = carNumber;
                        BillCheckActivity.startBillCheckActivity(getActivity(), billDetailBean, true);
                        if (databaseDialog != null && databaseDialog.isShowing()) {
                            databaseDialog.dismiss();
                        }
                    }
                }).setPositiveButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        databaseDialog = customBuilder.create();
        // Touching outside does not close the dialog; the user must pick a bill or press the
        // button.
        databaseDialog.setCanceledOnTouchOutside(false);
        databaseDialog.show();
    }

    /**
     * onPreExecute and onPostExecute switch the loading view on the UI thread, while
     * doInBackground performs the request. An exception from the request is kept in mException and
     * not thrown, so onPostExecute can report it.
     */
    private class GetDataTask extends
            ConcurrentAsyncTask<Object, Object, BillListBean> {

        private Exception mException;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadingView.stateToLoading("请求数据中...");
        }

        @Override
        protected BillListBean doInBackground(Object... objects) {
            BillListBean listDataBean = null;
            try {
                // Added to the shared map at request time, next to the pageNumber value put in
                // initParams.
                mParams.put("pageSize", "1");
                listDataBean = ((TotalApplication)getActivity().getApplication()).getApi().getBillList(AppApi.TOTAL_HOST + "user/getBillListCarNum", mParams, new BillListParser());

            } catch (Exception e) {
                mException = e;
            }

            return listDataBean;
        }

        @Override
        protected void onPostExecute(BillListBean listDataBean) {
            super.onPostExecute(listDataBean);
            mLoadingView.stateToNormal();
            // Any exception, a null result, or a status other than "200" (for example "500") ends
            // with the same failure toast and no navigation.
            if (mException != null || listDataBean == null || !"200".equals(listDataBean.getStatus())) {
                ToastUtils.showToast(getActivity(), "请求数据失败，请稍后再试");
            } else {
                ArrayList<BillBean> listData = listDataBean.getDataList();
                if (listData == null || listData.size() == 0) {
                    // An empty server list means the car has no bill, and the refusal dialog is
                    // shown.
                    showRefuseDialog();
                } else if (listData.size() == 1) {
                    // 获取到一条数据
                    BillDetailBean billDetailBean = new BillDetailBean();
                    TotalUtils.copyValueFromListBeanToDetailBean(billDetailBean, listData.get(0));
                    billDetailBean.checkMode = checkMode;
                    billDetailBean.carNumber = carNumber;
                    // A single server bill opens BillDetailActivity, whereas a single local record
                    // opens BillCheckActivity.
                    BillDetailActivity.startBillDetailActivity(getActivity(), billDetailBean, true);
                } else {
                    // 获取到多条数据
                    showFromNetDialog(listData);
                }
            }
        }
    }

    /**
     * A new map is built on each onCreateView, so values put earlier, such as carNum, are dropped;
     * StringUtils.nvl is applied to the token before it is stored.
     */
    private void initParams() {
        mParams = new HashMap<>();
        mParams.put("pageNumber", "30");
        mParams.put("token", StringUtils.nvl(loginResBean.getToken()));
    }

    /**
     * Works like showFromDatabaseDialog, but the chosen BillBean is copied with
     * copyValueFromListBeanToDetailBean and opens BillDetailActivity.
     */
    public void showFromNetDialog(final List<BillBean> list) {
        WubaDialog.Builder customBuilder = new WubaDialog.Builder(
                getActivity());
        customBuilder.setTitle("请选择单据")
                .setListAdapter(new BillNetListAdapter(getActivity(), list), new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        BillDetailBean billDetailBean = new BillDetailBean();
                        TotalUtils.copyValueFromListBeanToDetailBean(billDetailBean, list.get(position));
                        billDetailBean.checkMode = checkMode;
                        billDetailBean.carNumber = carNumber;
                        BillDetailActivity.startBillDetailActivity(getActivity(), billDetailBean, true);
                        // Dismissed after the activity is launched; the check guards against a
                        // dialog that is already closed.
                        if (netDialog != null && netDialog.isShowing()) {
                            netDialog.dismiss();
                        }
                    }
                }).setPositiveButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        netDialog = customBuilder.create();
        netDialog.setCanceledOnTouchOutside(false);
        netDialog.show();
    }

    /**
     * The dialog is local and not stored, so it is closed only through its OK button, since
     * touching outside is disabled.
     */
    public void showRefuseDialog() {
        WubaDialog.Builder customBuilder = new WubaDialog.Builder(
                getActivity());
        customBuilder.setTitle("提示")
                .setMessage("该车辆不属于预约车辆，拒绝进入")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        WubaDialog dialog = customBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
