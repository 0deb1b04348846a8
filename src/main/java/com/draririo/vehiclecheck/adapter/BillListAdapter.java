/*
 * List adapter for bills from the server. Pages fill its private list with clearDataList and
 * addDataList. getView inflates or reuses a row and caches its TextViews in a ViewHolder tag.
 * bindBill then writes the bill number, plate number, appointment time and a pass or fail label
 * into the row.
 */
package com.draririo.vehiclecheck.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draririo.vehiclecheck.R;
import com.draririo.vehiclecheck.model.BillBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器订单列表适配器（首页待检订单、已上传订单）
 */
public class BillListAdapter extends BaseAdapter {

    /**
     * Bills from the server, one per row. The adapter keeps its own list; the pages fill it
     * with clearDataList and addDataList.
     */
    private List<BillBean> dataList = new ArrayList<BillBean>();

    /**
     * Used only to get a LayoutInflater for new rows.
     */
    private Activity activity;

    public BillListAdapter(Activity context) {
        this.activity = context;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public BillBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids are not stable across reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when the list has no recycled view to offer; otherwise the
        // tagged holder is reused.
        if (convertView == null) {
            // Inflating with a null parent means the root's layout_* attributes in bill_list_item
            // are not applied.
            convertView = LayoutInflater.from(activity).inflate(R.layout.bill_list_item, null);
            holder = new ViewHolder();
            holder.bill_id = (TextView) convertView.findViewById(R.id.bill_id);
            holder.car_number = (TextView) convertView.findViewById(R.id.car_number);
            holder.appoint_time = (TextView) convertView.findViewById(R.id.appoint_time);
            holder.update_status = (TextView) convertView.findViewById(R.id.update_status);
            // The holder is stored on the row so reuse skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rebinds every field on each call, because a reused row still shows its previous bill.
        bindBill(holder, getItem(position));
        return convertView;
    }

    /**
     * Fills one row. "0" or "1" shows passed and "2" not passed; any other result hides the
     * status. Every branch sets visibility because rows are reused.
     */
    static void bindBill(ViewHolder holder, BillBean data) {
        holder.bill_id.setText("订单号：" + data.id);
        holder.car_number.setText("车牌号：" + data.carNum);
        holder.appoint_time.setText("预约时间：" + data.appointTime);
        // A result of "1" or "0" gives the passed label; for example "2" gives not passed, and
        // null or "3" hide the label.
        if ("1".equals(data.billCheckResult) || "0".equals(data.billCheckResult)) {
            holder.update_status.setVisibility(View.VISIBLE);
            holder.update_status.setText("已通过");
        } else if ("2".equals(data.billCheckResult)) {
            holder.update_status.setVisibility(View.VISIBLE);
            holder.update_status.setText("未通过");
        } else {
            holder.update_status.setVisibility(View.GONE);
        }
    }

    /**
     * Field names must match the four ids looked up in getView.
     */
    public static class ViewHolder {
        TextView bill_id;
        TextView car_number;
        TextView appoint_time;
        TextView update_status;
    }

    public void addDataList(List<BillBean> list) {
        // Appends to the current list. Neither this method nor clearDataList calls
        // notifyDataSetChanged, so the list view updates only after the caller calls it.
        dataList.addAll(list);
    }

    public void clearDataList() {
        // Empties the list; getCount is 0 until new data is added.
        dataList.clear();
    }

}
