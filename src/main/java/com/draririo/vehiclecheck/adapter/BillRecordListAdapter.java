/*
 * List adapter that shows one row per BillRecord with order number, plate number, save time and a
 * pass status label. The list given to the constructor is used directly, so addDataList and
 * clearDataList change the caller's list, and neither calls notifyDataSetChanged; isNotUpload
 * picks one of two row layouts for the whole adapter.
 */
package com.draririo.vehiclecheck.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draririo.database.BillRecord;
import com.draririo.vehiclecheck.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 已录入订单信息适配器
 */
public class BillRecordListAdapter extends BaseAdapter {


    private List<BillRecord> dataList = new ArrayList<BillRecord>();

    /**
     * Pattern gives the year first and a 24-hour time with seconds.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private Activity activity;

    private  boolean isNotUpload = false;


    public BillRecordListAdapter(Activity context, List<BillRecord> dataArray) {
        this.activity = context;
        this.dataList = dataArray;
    }


    public BillRecordListAdapter(Activity context, List<BillRecord> dataArray,boolean isNotUpload) {
        this.activity = context;
        this.dataList = dataArray;
        this.isNotUpload = isNotUpload;
    }


    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public BillRecord getItem(int position) {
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

           // The layout choice is fixed for the adapter's life, so a recycled row always has the
           // layout its holder was built for.
           if(isNotUpload){
               convertView = LayoutInflater.from(activity).inflate(R.layout.bill_list_item,
                       null);
           }else{
               convertView = LayoutInflater.from(activity).inflate(R.layout.bill_record_list_item,
                       null);
           }


            holder = new ViewHolder();
            holder.bill_id = (TextView) convertView.findViewById(R.id.bill_id);
            holder.car_number = (TextView) convertView.findViewById(R.id.car_number);
            holder.appoint_time = (TextView) convertView.findViewById(R.id.appoint_time);
            holder.update_status = (TextView) convertView.findViewById(R.id.update_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BillRecord data = getItem(position);
        holder.bill_id.setText("订单号：" + data.getBillId());
        holder.car_number.setText("车牌号：" + data.getCarNumber());
        holder.appoint_time.setText("保存时间：" + simpleDateFormat.format(data.getDate()));

        // Check result "0" or "1" shows passed, "2" or "weightNotPass" shows not passed, and
        // anything else, including null, hides the label; the GONE branch is needed because a
        // recycled row may still show the label of an earlier record.
        if("1".equals(data.getBillCheckResult())||"0".equals(data.getBillCheckResult())){
            holder.update_status.setVisibility(View.VISIBLE);
            holder.update_status.setText("已通过");
        }else if("2".equals(data.getBillCheckResult())){
            holder.update_status.setVisibility(View.VISIBLE);
            holder.update_status.setText("未通过");
        }else if("weightNotPass".equals(data.getBillCheckResult())){
            holder.update_status.setVisibility(View.VISIBLE);
            holder.update_status.setText("未通过");
        }else {
            holder.update_status.setVisibility(View.GONE);
        }
        return convertView;
    }



    public static class ViewHolder {
        TextView bill_id;
        TextView car_number;
        TextView appoint_time;
        TextView update_status;
    }

    public void addDataList(List<BillRecord> list){
        dataList.addAll(list);
    }

    public void clearDataList(){
        dataList.clear();
    }

}
