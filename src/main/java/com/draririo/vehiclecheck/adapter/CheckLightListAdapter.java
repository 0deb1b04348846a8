/*
 * Adapter for the light checks inside one parent check item: it decodes the parent's extras into
 * one BillCheckItem per light and shows each with a label from the lights_array resource and a
 * pass and a fail radio button. Each change of a light's state is written back into the parent's
 * extras at once, and the overall result from TotalBillCheckInit.checkLightResult is pushed to the
 * listener together with photoPath. Failing a light that has scanPhoto 0 also shows a toast and
 * starts the camera, and the returned path is what later reports carry.
 */
package com.draririo.vehiclecheck.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.draririo.vehiclecheck.R;
import com.draririo.vehiclecheck.model.BillCheckItem;
import com.draririo.vehiclecheck.util.ToastUtils;
import com.draririo.vehiclecheck.util.TotalBillCheckInit;
import com.draririo.vehiclecheck.util.TotalUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 车灯检查适配器
 */
public class CheckLightListAdapter extends BaseAdapter {


    private List<BillCheckItem> dataList = new ArrayList<BillCheckItem>();

    private String[] contentArray;

    private BillCheckItem parentBillCheckItem;


    private Activity activity;
    /**
     * Last result reported after a click; -1 until the first changing click.
     */
    private int result = -1;


    private LightsDataChangedListener lightsDataChangedListener;

    public CheckLightListAdapter(Activity context, BillCheckItem parentBillCheckItem, LightsDataChangedListener lightsDataChangedListener) {
        this.activity = context;
        this.parentBillCheckItem = parentBillCheckItem;
        // Items are decoded from the parent's extras, so a parent already filled in shows its
        // saved states.
        this.dataList = TotalBillCheckInit.initLightsCheckList(parentBillCheckItem.extras);
        contentArray = context.getResources().getStringArray(R.array.lights_array);

        this.lightsDataChangedListener = lightsDataChangedListener;
        if (lightsDataChangedListener != null) {
            // The first report comes from the constructor, with photoPath still null because no
            // picture has been taken yet.
            lightsDataChangedListener.onLightsDataChanged(photoPath, TotalBillCheckInit.checkLightResult(dataList));
        }
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public BillCheckItem getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.check_list_item,
                    null);
            holder = new ViewHolder();
            holder.check_item_content = (TextView) convertView.findViewById(R.id.check_item_content);
            holder.check_item_pass_rb = (RadioButton) convertView.findViewById(R.id.check_item_pass_rb);
            holder.check_item_not_pass_rb = (RadioButton) convertView.findViewById(R.id.check_item_not_pass_rb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BillCheckItem data = getItem(position);


        String content = "";
        // An index past the end of the label array shows an empty label instead of failing.
        if (data.index < contentArray.length) {
            content = contentArray[data.index];
        }
        holder.check_item_content.setText(content);

        // pass is 1 for passed and 0 for failed; any other value leaves both buttons unchecked.
        if (data.pass == 1) {
            holder.check_item_pass_rb.setChecked(true);
            holder.check_item_not_pass_rb.setChecked(false);
        } else if (data.pass == 0) {
            holder.check_item_pass_rb.setChecked(false);
            holder.check_item_not_pass_rb.setChecked(true);
        } else {
            holder.check_item_pass_rb.setChecked(false);
            holder.check_item_not_pass_rb.setChecked(false);
        }


        // Listeners are set again on every bind so a recycled row acts on the item it now shows,
        // captured in the final data.
        holder.check_item_pass_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the state already set does nothing, so no extra report is sent.
                if (data.pass != 1) {
                    data.pass = 1;
                    parentBillCheckItem.extras =  TotalBillCheckInit.getLightListExtra(dataList);
                    notifyDataSetChanged();

                    if (lightsDataChangedListener != null) {
                        result = TotalBillCheckInit.checkLightResult(dataList);
                        lightsDataChangedListener.onLightsDataChanged(photoPath, result);
                    }
                }
            }
        });


        holder.check_item_not_pass_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.pass != 0) {
                    data.pass = 0;
                    parentBillCheckItem.extras = TotalBillCheckInit.getLightListExtra(dataList);
                    notifyDataSetChanged();

                    // Request code 1002 is passed to TotalUtils.takePicture; the path it returns
                    // replaces photoPath before the report below.
                    if (data.scanPhoto == 0) {
                        ToastUtils.showToast(activity, "该项不通过需要拍照");
                        photoPath = TotalUtils.takePicture(activity, 1002);
                    }


                    if (lightsDataChangedListener != null) {
                        result = TotalBillCheckInit.checkLightResult(dataList);
                        lightsDataChangedListener.onLightsDataChanged(photoPath, result);
                    }
                }
            }
        });

        return convertView;
    }


    public List<BillCheckItem> getDataList() {
        return dataList;
    }

    public void clearDataList() {
        dataList.clear();
    }

    /**
     * Path returned by the last takePicture call, null until a failed light needs a photo; sent
     * with each report.
     */
    public String photoPath;

    public static class ViewHolder {
        TextView check_item_content;
        RadioButton check_item_pass_rb;
        RadioButton check_item_not_pass_rb;
    }


    /**
     * Receives the picture path and the combined result once from the constructor and again after
     * each click that changes a state.
     */
    interface LightsDataChangedListener {
        public void onLightsDataChanged(String photoPath, int result);
    }
}
