/*
 * Lists the check text for each BillCheckItem in a ListView, looking the text up by the item's
 * index in the string array chosen by type. Rows come from a list that callers append to, read or
 * clear.
 */
package com.draririo.vehiclecheck.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draririo.vehiclecheck.R;
import com.draririo.vehiclecheck.model.BillCheckItem;
import com.draririo.vehiclecheck.util.TotalBillCheckInit;

import java.util.ArrayList;
import java.util.List;

public class CheckResultListAdapter extends BaseAdapter {

  private Activity activity;
  private String[] contentArray;

  private List<BillCheckItem> dataList = new ArrayList<BillCheckItem>();

  public CheckResultListAdapter(Activity activity, String type) {
    this.activity = activity;
    this.contentArray = TotalBillCheckInit.initCheckListStringArray(activity, type);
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
    ViewHolder holder;
    // A recycled row keeps its ViewHolder in its tag, so only a newly inflated row needs
    // findViewById.
    if (convertView == null) {
      convertView = LayoutInflater.from(activity).inflate(R.layout.check_result_list_item, null);
      holder = new ViewHolder();
      holder.check_item_content = (TextView) convertView.findViewById(R.id.check_item_content);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    BillCheckItem data = getItem(position);
    String content = "";
    // An index beyond the text array shows an empty row instead of throwing.
    if (data.index < contentArray.length) {
      content = contentArray[data.index];
    }
    holder.check_item_content.setText(content);
    return convertView;
  }

  public static class ViewHolder {
    TextView check_item_content;
  }

  /**
   * No change notification is sent here, so new rows appear only after notifyDataSetChanged is
   * called.
   */
  public void addDataList(List<BillCheckItem> list) {
    dataList.addAll(list);
  }

  /**
   * Returns the live list, not a copy.
   */
  public List<BillCheckItem> getDataList() {
    return dataList;
  }

  public void clearDataList() {
    dataList.clear();
  }

}
