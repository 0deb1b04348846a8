/*
 * Shows one check item per page of a ViewPager and lets the user mark it passed, failed, or, for
 * the item at index 26, failed by the second option, storing the choice in the item's pass field.
 * A choice may start a photo capture through TotalUtils.takePicture with request code 1002,
 * recording the item's field, its 1-based index and the returned path in public fields. When no
 * photo is needed, scanToNext posts a delayed message to mHandler, which moves the pager to the
 * next unanswered item. Page views are pooled in mRecycled between destroyItem and
 * instantiateItem.
 */
package com.draririo.vehiclecheck.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draririo.vehiclecheck.R;
import com.draririo.vehiclecheck.model.BillCheckItem;
import com.draririo.vehiclecheck.model.BillDetailBean;
import com.draririo.vehiclecheck.util.ToastUtils;
import com.draririo.vehiclecheck.util.TotalBillCheckInit;
import com.draririo.vehiclecheck.util.TotalUtils;
import com.draririo.vehiclecheck.view.LinearLayoutListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CheckListPageAdapter extends PagerAdapter {
  private Activity activity;
  private String[] contentArray;
  private String carType;
  private String type;
  private boolean isFromDB;
  /**
   * Set by the click handlers just before each photo request, together with field and photoIndex.
   */
  public String photoPath;
  public String field;
  public int photoIndex;
  BillDetailBean billDetailBean;

  private LayoutInflater mInflater;
  /**
   * Views removed by destroyItem wait here, and instantiateItem reuses them before inflating new
   * ones.
   */
  private LinkedList<View> mRecycled = new LinkedList<View>();

  private List<BillCheckItem> dataList = new ArrayList<BillCheckItem>();

  private ViewPager mViewPager;

  /**
   * The no-argument Handler binds to the Looper of the thread that builds the adapter, and arg1 of
   * each message is the page to scroll to smoothly.
   */
  public Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (mViewPager != null) {
        mViewPager.setCurrentItem(msg.arg1, true);
      }
    }
  };

  public CheckListPageAdapter(Activity activity, String type, String carType, boolean isFromDB, BillDetailBean billDetailBean, ViewPager viewPager) {
    this.activity = activity;
    // Holds one text per check index for this type, looked up through each item's index field.
    contentArray = TotalBillCheckInit.initCheckListStringArray(activity, type);
    this.type = type;
    this.carType = carType;
    this.isFromDB = isFromDB;
    this.billDetailBean = billDetailBean;
    mInflater = LayoutInflater.from(activity);
    mViewPager = viewPager;
  }

  @Override
  public int getCount() {
    return dataList == null ? 0 : dataList.size();
  }

  @Override
  public Object instantiateItem(ViewGroup viewGroup, int position) {
    View contentView = null;
    final ViewHolder viewHolder;
    // A pooled view still carries its ViewHolder in its tag, so only a freshly inflated view needs
    // the findViewById lookups.
    if (mRecycled.size() == 0) {
      contentView = mInflater.inflate(R.layout.check_page_list_item, viewGroup, false);
      viewHolder = new ViewHolder();
      viewHolder.check_item_tv = (TextView) contentView.findViewById(R.id.check_item_tv);
      viewHolder.check_item_content = (TextView) contentView.findViewById(R.id.check_item_content);
      viewHolder.llyt_pass = (LinearLayout) contentView.findViewById(R.id.llyt_pass);
      viewHolder.llyt_not_pass = (LinearLayout) contentView.findViewById(R.id.llyt_not_pass);
      viewHolder.llyt_not_pass2 = (LinearLayout) contentView.findViewById(R.id.llyt_not_pass2);
      viewHolder.img_pass = (ImageView) contentView.findViewById(R.id.img_pass);
      viewHolder.img_not_pass = (ImageView) contentView.findViewById(R.id.img_not_pass);
      viewHolder.img_not_pass2 = (ImageView) contentView.findViewById(R.id.img_not_pass2);
      viewHolder.linearLayoutListView = (LinearLayoutListView) contentView.findViewById(R.id.linearLayoutListView);
      viewHolder.tv_not_pass = (TextView) contentView.findViewById(R.id.tv_not_pass);
      contentView.setTag(viewHolder);
    } else {
      contentView = mRecycled.remove(0);
      viewHolder = (ViewHolder) contentView.getTag();
    }

    viewHolder.position = position;

    final BillCheckItem data = dataList.get(position);
    String content = "";
    // An index past the end of the text array shows empty text; for example, index 30 with 28
    // texts shows "".
    if (data.index < contentArray.length) {
      content = contentArray[data.index];
    }
    viewHolder.check_item_content.setText(content);

    // At index 0, unless checkMode is "gongchang" or type is "feichengpinche", the page shows a
    // fixed label instead of pass/fail controls. The label for carType "1" or "2" differs from the
    // label for any other value, and binding the page also writes that label into
    // billBaseInfo.cangkuFirst.
    if (data.index == 0 && !"gongchang".equals(billDetailBean.checkMode) && !"feichengpinche".equals(type)) {
      viewHolder.check_item_tv.setTextColor(activity.getResources().getColor(R.color.total_green));
      viewHolder.check_item_tv.setVisibility(View.VISIBLE);
      viewHolder.llyt_pass.setVisibility(View.GONE);
      viewHolder.llyt_not_pass.setVisibility(View.GONE);
      viewHolder.llyt_not_pass2.setVisibility(View.GONE);
      viewHolder.linearLayoutListView.setVisibility(View.GONE);
      if ("1".equals(carType) || "2".equals(carType)) {
        viewHolder.check_item_tv.setText("已授权");
        billDetailBean.billBaseInfo.cangkuFirst = "已授权";
      } else {
        viewHolder.check_item_tv.setText("临时申请");
        billDetailBean.billBaseInfo.cangkuFirst = "临时申请";
      }
    } else {
      viewHolder.check_item_tv.setVisibility(View.GONE);
      viewHolder.llyt_pass.setVisibility(View.VISIBLE);
      viewHolder.llyt_not_pass.setVisibility(View.VISIBLE);
      viewHolder.linearLayoutListView.setVisibility(View.GONE);

      // The third option appears only for index 26 when type is not "feichengpinche".
      boolean is27Item = false;
      if (data.index == 26 && !"feichengpinche".equals(type)) {
        is27Item = true;
      }

      if (is27Item) {
        viewHolder.tv_not_pass.setText("② 部分破损");
        viewHolder.llyt_not_pass2.setVisibility(View.VISIBLE);
      } else {
        viewHolder.tv_not_pass.setText("② 不通过");
        viewHolder.llyt_not_pass2.setVisibility(View.GONE);
      }

      // Values 1, 0 and 2 each light one of the three marks, and any other value, such as the -1
      // that scanToNext treats as unanswered, lights none.
      if (data.pass == 1) {
        viewHolder.img_pass.setVisibility(View.VISIBLE);
        viewHolder.img_not_pass.setVisibility(View.GONE);
        viewHolder.img_not_pass2.setVisibility(View.GONE);
      } else if (data.pass == 0) {
        viewHolder.img_pass.setVisibility(View.GONE);
        viewHolder.img_not_pass.setVisibility(View.VISIBLE);
        viewHolder.img_not_pass2.setVisibility(View.GONE);
      } else if (data.pass == 2) {
        viewHolder.img_pass.setVisibility(View.GONE);
        viewHolder.img_not_pass.setVisibility(View.GONE);
        viewHolder.img_not_pass2.setVisibility(View.VISIBLE);
      } else {
        viewHolder.img_pass.setVisibility(View.GONE);
        viewHolder.img_not_pass.setVisibility(View.GONE);
        viewHolder.img_not_pass2.setVisibility(View.GONE);
      }

      // Final copy for the anonymous listeners below.
      final boolean finalIs27Item = is27Item;
      // The listeners are set again on every bind and capture this page's data and holder, so a
      // pooled view acts on the item it now shows. Tapping the option that is already chosen only
      // refreshes the marks.
      viewHolder.llyt_pass.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          viewHolder.img_pass.setVisibility(View.VISIBLE);
          viewHolder.img_not_pass.setVisibility(View.GONE);
          viewHolder.img_not_pass2.setVisibility(View.GONE);
          if (data.pass != 1) {
            data.pass = 1;
            notifyDataSetChanged();
            // A pass needs a photo only when isFromDB is true; otherwise the pager moves on
            // without one.
            if (isFromDB) {
              field = data.field;
              photoIndex = data.index + 1;
              ToastUtils.showToast(activity, "该项通过需要拍照");
              photoPath = TotalUtils.takePicture(activity, 1002);
            } else {
              scanToNext();

            }

            // In "gongchang" mode the first item's result is stored in gongchangFirst instead of
            // the fixed label.
            if (data.index == 0 && "gongchang".equals(billDetailBean.checkMode)) {
              billDetailBean.billBaseInfo.gongchangFirst = "通过";
            }
            // For item 26, extras encodes the choice: "" for pass, "0" for the first fail option
            // and "1,0" for the second.
            if (finalIs27Item) {
              data.extras = "";
            }
          }
        }
      });

      viewHolder.llyt_not_pass.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          viewHolder.img_pass.setVisibility(View.GONE);
          viewHolder.img_not_pass.setVisibility(View.VISIBLE);
          viewHolder.img_not_pass2.setVisibility(View.GONE);
          if (data.pass != 0) {
            data.pass = 0;
            notifyDataSetChanged();
            // A fail needs a photo unless the item's scanPhoto is nonzero, in which case the pager
            // moves on.
            if (data.scanPhoto == 0) {
              field = data.field;
              photoIndex = data.index + 1;
              ToastUtils.showToast(activity, "该项不通过需要拍照");
              photoPath = TotalUtils.takePicture(activity, 1002);
            } else {
              scanToNext();
            }

            if (data.index == 0 && "gongchang".equals(billDetailBean.checkMode)) {
              billDetailBean.billBaseInfo.gongchangFirst = "不通过";
            }
            if (finalIs27Item) {
              data.extras = "0";
            }
          }
        }
      });

      // A pooled view may keep a listener on this button from an earlier bind, but the button is
      // hidden for every other item.
      if (is27Item) {
        viewHolder.llyt_not_pass2.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            viewHolder.img_pass.setVisibility(View.GONE);
            viewHolder.img_not_pass.setVisibility(View.GONE);
            viewHolder.img_not_pass2.setVisibility(View.VISIBLE);
            if (data.pass != 2) {
              data.pass = 2;
              notifyDataSetChanged();
              if (data.scanPhoto == 0) {
                field = data.field;
                photoIndex = data.index + 1;
                ToastUtils.showToast(activity, "该项不通过需要拍照");
                photoPath = TotalUtils.takePicture(activity, 1002);
              } else {
                scanToNext();
              }

              if (finalIs27Item) {
                data.extras = "1,0";
              }
            }
          }
        });

      }
    }

    // The page fills the pager in both directions.
    viewGroup.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    return contentView;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    View contentView = (View) object;
    container.removeView(contentView);
    // Pooling the view lets the next instantiateItem skip inflation.
    mRecycled.add(contentView);
  }

  @Override
  public boolean isViewFromObject(View view, Object obj) {
    // Pages are keyed by their own view, since instantiateItem returns the view it added.
    return view == obj;
  }

  private static class ViewHolder {
    TextView check_item_tv;
    TextView check_item_content;
    TextView tv_not_pass;
    LinearLayout llyt_pass;
    LinearLayout llyt_not_pass;
    LinearLayout llyt_not_pass2;
    ImageView img_pass;
    ImageView img_not_pass;
    ImageView img_not_pass2;
    LinearLayoutListView linearLayoutListView;
    int position;
  }

  /**
   * Appends without notifying the pager.
   */
  public void addDataList(List<BillCheckItem> datas) {
    dataList.addAll(datas);
  }

  /**
   * Returns the live list, so a caller's changes to it change what the pager shows.
   */
  public List<BillCheckItem> getDataList() {
    return dataList;
  }

  /**
   * Searches forward from the page after the current one for the first item with pass == -1, then
   * wraps around from 0 up to the page before the current one. For example, with pass values [1,
   * -1, 0, 1, 1] on page 3, the forward search finds nothing and the wrap finds index 1, which is
   * posted 300 ms later. The current page is never chosen, and nothing happens when no item is
   * unanswered.
   */
  public void scanToNext() {
    if (mViewPager != null) {
      int currentIndex = mViewPager.getCurrentItem();
      // On the last page the forward search is skipped and only the wrap-around runs.
      if (currentIndex < dataList.size() - 1) {
        for (int i = currentIndex + 1; i < dataList.size(); i++) {
          if (dataList.get(i).pass == -1) {
            Message message = mHandler.obtainMessage();
            message.arg1 = i;
            mHandler.sendMessageDelayed(message, 300);
            return;
          }
        }
      }
      if (currentIndex > 0) {
        for (int i = 0; i < currentIndex; i++) {
          if (dataList.get(i).pass == -1) {
            Message message = mHandler.obtainMessage();
            message.arg1 = i;
            mHandler.sendMessageDelayed(message, 300);
            return;
          }
        }
      }

    }
  }
}
