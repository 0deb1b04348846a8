/*
 * Runs the step-by-step inspection of one bill. The bill arrives as a serialized extra and, if
 * requested, is parsed on a background task before its check items are shown one per page in a
 * ViewPager with a "current/total" counter. A bill with no items gets a default list built from
 * its type and check mode; otherwise items whose xing equals 1 are left out of the pages.
 * Submitting first requires every paged item to have pass other than -1, then a confirmation
 * dialog writes the next-check status to the local database and opens the result screen. A photo
 * returned for request 1002 is added to the bill's photo list and the adapter moves on.
 */
package com.draririo.vehiclecheck.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.draririo.database.DBService;
import com.draririo.vehiclecheck.R;
import com.draririo.vehiclecheck.TotalApplication;
import com.draririo.vehiclecheck.adapter.CheckListPageAdapter;
import com.draririo.vehiclecheck.model.BillCheckItem;
import com.draririo.vehiclecheck.model.BillDetailBean;
import com.draririo.vehiclecheck.model.LoginResBean;
import com.draririo.vehiclecheck.model.PhotoInfoItem;
import com.draririo.vehiclecheck.util.ToastUtils;
import com.draririo.vehiclecheck.util.TotalBillCheckInit;
import com.draririo.vehiclecheck.util.TotalUtils;
import com.draririo.vehiclecheck.util.asynctask.ConcurrentAsyncTask;
import com.draririo.vehiclecheck.view.RequestLoadingWeb;
import com.draririo.vehiclecheck.view.WubaDialog;

import java.util.ArrayList;
import java.util.List;

public class BillCheckActivity extends Activity implements View.OnClickListener {
    private BillDetailBean billDetailBean;
    private LoginResBean loginResBean;
    private ViewPager mViewPager;
    private TextView mIndicText;
    private CheckListPageAdapter checkListAdapter;
    private ParserTask mParserTask;
    /**
     * Read from the launching intent; true routes setup through ParserTask before any page is
     * built.
     */
    private boolean isNeedParse = false;
    private RequestLoadingWeb mRequestLoading;
    private Button submit_btn;
    private View.OnClickListener mAginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mRequestLoading.getStatus() == RequestLoadingWeb.STATUS_ERROR) {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.bill_check_activity, null);
        setContentView(view);

        ImageButton backBtn = (ImageButton) findViewById(R.id.title_left_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText("检查");
        // Supplies the login name that the submit dialog uses as a key when updating the database.
        loginResBean = ((TotalApplication) getApplication()).getUserInfo();
        // initDataView and the submit dialog dereference this bean without a null check, so the
        // launching intent must carry it.
        billDetailBean = (BillDetailBean) getIntent().getSerializableExtra("BillDetailBean");
        isNeedParse = getIntent().getBooleanExtra("isNeedParse", false);
        if (mRequestLoading == null) {
            mRequestLoading = new RequestLoadingWeb(view);
        }

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mIndicText = (TextView) findViewById(R.id.page_text);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        mRequestLoading.setAgainListener(mAginListener);
        submit_btn.setOnClickListener(this);

        // When parsing is needed, pages are built only after ParserTask succeeds, so until then
        // checkListAdapter stays null and both submit() and onActivityResult do nothing.
        if (isNeedParse) {
            mParserTask = new ParserTask();
            mParserTask.execute();
        } else {
            initDataView();
        }

    }

    private void initDataView() {
        final List<BillCheckItem> list;
        // A missing or empty list is replaced by the default items and stored back on the bean, so
        // the pages and the bean share one list instance.
        if (billDetailBean.billCheckItems == null || billDetailBean.billCheckItems.isEmpty()) {
            billDetailBean.billCheckItems = TotalBillCheckInit.initCheckList(billDetailBean.type,
                    billDetailBean.checkMode);
            list = billDetailBean.billCheckItems;
        } else {
            // Builds a separate filtered list: items with xing == 1 stay on the bean but get no
            // page. For example, 10 items of which 3 have xing 1 give 7 pages and a counter of
            // "1/7".
            list = new ArrayList<BillCheckItem>();
            for (BillCheckItem item : billDetailBean.billCheckItems) {
                if (item.xing != 1) {
                    list.add(item);
                }

            }

        }

        // The boolean reports whether billRecord exists; the adapter also receives the bean itself
        // and the pager.
        checkListAdapter = new CheckListPageAdapter(this, billDetailBean.type,
                billDetailBean.billBaseInfo.carType, billDetailBean.billRecord == null ? false
                        : true, billDetailBean, mViewPager);
        checkListAdapter.addDataList(list);
        mViewPager.setAdapter(checkListAdapter);
        mViewPager.setCurrentItem(0);
        // The counter starts on page one; an empty list would read "1/0".
        mIndicText.setText("1/" + list.size());

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {

                // position is zero-based, so selecting position 2 of 5 shows "3/5".
                mIndicText.setText((position + 1) + "/" + list.size());
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_btn) {
            finish();
        } else if (v.getId() == R.id.submit_btn) {
            submit();
        }
    }

    /**
     * Walks the adapter's list in page order. The first item still at pass -1 triggers a toast
     * naming its own index field plus one, and the pager scrolls to that item's page, which is why
     * the local index counts positions separately.
     */
    private void submit() {
        if (checkListAdapter == null) {
            return;   // the pages are not built yet, or the bill could not be read
        }
        List<BillCheckItem> checkItemList = checkListAdapter.getDataList();
        int index = 0;
        for (BillCheckItem item : checkItemList) {
            if (item.pass == -1) {
                ToastUtils.showToast(this, "第" + (item.index + 1) + "条项目还没有检查");
                mViewPager.setCurrentItem(index, true);
                return;
            }
            index++;
        }
        showSubmitDialog();

    }

    /**
     * Show Submit Dialog
     */
    public void showSubmitDialog() {
        WubaDialog.Builder customBuilder = new WubaDialog.Builder(BillCheckActivity.this);

        customBuilder.setTitle("提示")
                .setMessage("所有项目都已经检查，您确定提交？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Status becomes "2" when isNextCheck was "1" or "2", otherwise "0"; e.g.
                        // "1" gives "2", null gives "0".
                        String status = "0";
                        if ("1".equals(billDetailBean.isNextCheck)
                                || "2".equals(billDetailBean.isNextCheck)) {
                            status = "2";
                        }

                        // Persisted for this login name and bill, then mirrored on the bean before
                        // the bean is handed to the result screen, so both hold the same value.
                        DBService.getInstance(BillCheckActivity.this).updateIsNextCheck(
                                loginResBean.getLoginName(), billDetailBean.billId, status);
                        billDetailBean.isNextCheck = status;
                        BillCheckResultActivity.startCheckResultActivity(BillCheckActivity.this,
                                billDetailBean, false, false, true);

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        WubaDialog dialog = customBuilder.create();
        // Touching outside does not close the dialog; only its two buttons do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Entry point for this screen: the bean travels as a Serializable extra, and isNeedParse
     * decides whether onCreate parses it before building pages.
     */
    public static void startBillCheckActivity(Context context, BillDetailBean billDetailBean,
            boolean isNeedParse) {
        Intent intent = new Intent();
        intent.setClass(context, BillCheckActivity.class);
        intent.putExtra("BillDetailBean", billDetailBean);
        intent.putExtra("isNeedParse", isNeedParse);
        context.startActivity(intent);
    }

    /**
     * Parses the bill off the main thread; success needs both a true result and mException still
     * null.
     */
    private class ParserTask extends ConcurrentAsyncTask<Void, Void, Boolean> {
        private Exception mException;

        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                // Works on the shared billDetailBean field, which initDataView reads afterwards on
                // the main thread.
                TotalUtils.parseBillDetailData(billDetailBean);
                return true;
            } catch (Exception e) {
                mException = e;
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean resp) {

            // 如果Activity已经finished则不做处理。
            if ((BillCheckActivity.this == null) || BillCheckActivity.this.isFinishing()) {
                return;
            }

            if (mException == null && resp != null && resp) {
                initDataView();
            } else {
                // On failure no pages are built, so the submit button has no effect.
                ToastUtils.showToast(BillCheckActivity.this, "解析数据失败");
            }
        }
    }

    /**
     * Accepts only request 1002 with RESULT_OK when the adapter has recorded a non-empty photo
     * path; the photo is stored with type "2", that path and the adapter's photoIndex.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1002

        && resultCode == Activity.RESULT_OK
                && checkListAdapter != null
                && !TextUtils.isEmpty(checkListAdapter.photoPath)) {
            // The photo list is created on first use.
            if (billDetailBean.photoList == null) {
                billDetailBean.photoList = new ArrayList<>();
            }

            billDetailBean.photoList.add(new PhotoInfoItem("2", checkListAdapter.photoPath,
                    checkListAdapter.photoIndex));
            if (checkListAdapter != null) {
                checkListAdapter.scanToNext();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
