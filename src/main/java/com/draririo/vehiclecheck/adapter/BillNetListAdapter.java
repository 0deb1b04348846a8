/*
 * Same rows as BillListAdapter, filled once at construction with the bills to choose from.
 */
package com.draririo.vehiclecheck.adapter;

import android.app.Activity;

import com.draririo.vehiclecheck.model.BillBean;

import java.util.List;

/**
 * 按车牌号从服务器查到多条订单时，选择订单对话框的适配器
 */
public class BillNetListAdapter extends BillListAdapter {

    public BillNetListAdapter(Activity context, List<BillBean> dataArray) {
        super(context);
        // The given bills are copied into the parent's own list, so later changes to dataArray do
        // not show in the list view.
        addDataList(dataArray);
    }
}
