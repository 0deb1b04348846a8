package com.draririo.vehiclecheck.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draririo.vehiclecheck.R;
import com.draririo.vehiclecheck.model.BillBean;

import java.util.List;

/**
 * 按车牌号从服务器查到多条订单时，选择订单对话框的适配器
 */
public class BillNetListAdapter extends BaseAdapter {

    /**
     * The caller's list itself, not a copy: the dialog's click handler reads the same list by
     * position.
     */
    private List<BillBean> dataList;

    private Activity activity;

    public BillNetListAdapter(Activity context, List<BillBean> dataArray) {
        this.activity = context;
        this.dataList = dataArray;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public BillBean getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BillListAdapter.ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.bill_list_item, null);
            holder = new BillListAdapter.ViewHolder();
            holder.bill_id = (TextView) convertView.findViewById(R.id.bill_id);
            holder.car_number = (TextView) convertView.findViewById(R.id.car_number);
            holder.appoint_time = (TextView) convertView.findViewById(R.id.appoint_time);
            holder.update_status = (TextView) convertView.findViewById(R.id.update_status);
            convertView.setTag(holder);
        } else {
            holder = (BillListAdapter.ViewHolder) convertView.getTag();
        }
        BillListAdapter.bindBill(holder, getItem(position));
        return convertView;
    }

}
