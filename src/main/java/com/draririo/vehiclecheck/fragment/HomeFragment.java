/*
 * Shows the logged-in user's name, type and mechanism, then loads a paged list of bills from the
 * server into a ListView. onCreateView wires the views and starts GetDataTask, which resets the
 * page counter to 1 and replaces the adapter's contents. Stopping a scroll at the bottom of the
 * list calls loadNextPage, whose LoadNextTask appends the following page. Both tasks share
 * mParams, mCurrentPageIndex, mIsLastPage and mLoadStatus, and write the current page index into
 * the "pageSize" entry of mParams before each request. Tapping a row opens the bill detail,
 * preferring a locally stored record over the list row's data.
 */
package com.draririo.vehiclecheck.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.draririo.database.BillRecord;
import com.draririo.database.DBService;
import com.draririo.vehiclecheck.R;
import com.draririo.vehiclecheck.TotalApplication;
import com.draririo.vehiclecheck.activity.BillDetailActivity;
import com.draririo.vehiclecheck.activity.HomeActivity;
import com.draririo.vehiclecheck.adapter.BillListAdapter;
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
import com.draririo.vehiclecheck.view.WubaDialog;
import com.dortefen.commoncode.network.NoDataError;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeFragment extends BaseFragment implements View.OnClickListener {


	private ListView mListView;
	private TextView tv_username;
	private TextView tv_usertype;
	private TextView tv_mechanism;
	private BillListAdapter listAdapter;
	private View mFootView;
	/**
	 * Copied from the server's isLastPage after each successful load; once true, loadNextPage does
	 * nothing and the footer is removed from the list.
	 */
	private boolean mIsLastPage = false;
	private FooterViewChanger mFooterViewChanger;
	private HashMap<String, String> mParams;
	private LoginResBean loginResBean;
	private Button sync_btn;
	/**
	 * Null until the first next-page load. LOADING blocks scroll-triggered loads, and ERROR
	 * enables the footer tap retry.
	 */
	private Constant.LoadStatus mLoadStatus;
	/**
	 * Retries only when the loading view is in its error state, so taps while loading or showing
	 * data are ignored.
	 */
	private View.OnClickListener mAginListener = new View.OnClickListener() {
		public void onClick(View view) {
			if (mRequestLoading.getStatus() == RequestLoadingWeb.STATUS_ERROR) {
				getDataTask();
			}
		}
	};
	private static final String GET_GATA_FAIL_TAG = "GET_GATA_FAIL_TAG";

	/**
	 * Order matters here: mRequestLoading must exist before the FooterViewChanger receives it, and
	 * loginResBean must be read before initParams, which in turn must fill mParams before
	 * getDataTask writes into it.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_fragment, container,
				false);
		mRequestLoading = new RequestLoadingWeb(view);
		mListView = (ListView) view.findViewById(R.id.home_fragment_listview);
		mRequestLoading.setAgainListener(mAginListener);
		tv_username = (TextView) view.findViewById(R.id.tv_username);
		tv_usertype = (TextView) view.findViewById(R.id.tv_usertype);
		loginResBean = ((TotalApplication) getActivity().getApplication()).getUserInfo();
		tv_username.setText(loginResBean.getRealName());
		tv_usertype.setText(TotalUtils.getUserTypeString(loginResBean.getUserType()));
		tv_mechanism=(TextView)view.findViewById(R.id.tv_mechanism);
		tv_mechanism.setText(loginResBean.getMechanism());
		 mListView.setOnScrollListener(scrollListener);
	     mListView.setOnItemClickListener(itemClick);
	     mListView.setFooterDividersEnabled(false);

	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
	    	mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

	    }

		 // The footer is inflated against the list without attaching it, then added before
		 // setAdapter. It starts hidden, and LoadNextTask hides it again when each request ends.
		 mFootView = LayoutInflater.from(getActivity()).inflate(R.layout.tradeline_next_page_info_foot, mListView ,false);
		 mFooterViewChanger = new FooterViewChanger(getActivity(), mFootView, mRequestLoading, 30);
	     mListView.addFooterView(mFootView);
	     mFootView.setVisibility(View.GONE);

		listAdapter = new BillListAdapter(getActivity());
		mListView.setAdapter(listAdapter);
		sync_btn=(Button)view.findViewById(R.id.sync_btn);
		sync_btn.setOnClickListener(this);
		initParams();
		getDataTask();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	 /**
	  * Builds the request parameters that stay fixed across requests; the page entry "pageSize" is
	  * added by each task just before it calls the server.
	  */
	 private void initParams() {
		 mParams = new HashMap();
		 mParams.put("pageNumber", "10");
		 mParams.put("userType", loginResBean.getUserType());
		 mParams.put("uploadStatus", "2");
		 mParams.put("token", StringUtils.nvl(loginResBean.getToken()));

		}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * A fresh task is needed on every call because its constructor resets mCurrentPageIndex to 1
	 * on the calling thread, before the request runs.
	 */
	private void getDataTask() {

		new GetDataTask().execute();
	}

	@Override
	protected String getCurentFragment() {
		return HomeActivity.TAB_TYPE.TAB_HOME.toString();
	}

	@Override
	public void setPreFragment(BaseFragment baseFragment) {
		mPreFragment = baseFragment;
	}

	@Override
	protected void onTabStart() {

	}

	@Override
	public void onTabStop() {

	}
	/**
	 * Loads the first page. The network call runs in doInBackground, where any exception is kept
	 * in mException and a null bean is returned, and onPostExecute on the UI thread decides
	 * between showing rows and showing an error.
	 */
	private class GetDataTask extends ConcurrentAsyncTask<Object, Object, BillListBean> {
	    private Exception mException;

	    public GetDataTask() {
	      HomeFragment.this.mCurrentPageIndex = 1;
	    }

	    protected void onPreExecute() {
	      super.onPreExecute();
	      HomeFragment.this.showLoading();
	    }

	    protected BillListBean doInBackground(Object[] objects) {
	      BillListBean listDataBean = null;
	      try {

	        HomeFragment.this.mParams.put("pageSize", "" + HomeFragment.this.mCurrentPageIndex);

	        listDataBean = ((TotalApplication)getActivity().getApplication()).getApi()
	                .getBillList(AppApi.TOTAL_HOST + "user/getBillList", HomeFragment.this.mParams, new BillListParser());
	      }
	      catch (Exception e) {
	        mException = e;
	      }
	      return listDataBean;
	    }

	    protected void onPostExecute(BillListBean listDataBean) {
	      super.onPostExecute(listDataBean);
	      // Success needs no exception, a non-null bean and status "200". Anything else falls to
	      // the error branch, where mException may still be null if only the status differed.
	      if ((mException == null) && (listDataBean != null) &&("200".equals(listDataBean.getStatus()))){
	        HomeFragment.this.mRequestLoading.statuesToNormal();
	        ArrayList listData = listDataBean.getDataList();
	        // A null list and an empty list both end in the same no-data error, and neither
	        // advances the page index.
	        if (listData == null) {
	          HomeFragment.this.mRequestLoading.statuesToError(new NoDataError(), "没有查询到订单");
	        }
	        else {
	        	HomeFragment. this.mIsLastPage = listDataBean.isLastPage();
	          if (listData.size() == 0) {
	            HomeFragment.this.mRequestLoading.statuesToError(new NoDataError(), "没有查询到订单");
	          } else {
	        	  // For example, a first page of 10 rows moves the index from 1 to 2, so the next
	        	  // LoadNextTask asks for page 2.
	        	  HomeFragment. this.mCurrentPageIndex += 1;

	        	  // Clearing before adding makes a resync replace the list instead of appending a
	        	  // second copy of page 1.
	        	  HomeFragment.this.listAdapter.clearDataList();
	        	  HomeFragment.this.listAdapter.addDataList(listData);
	        	  HomeFragment.this.listAdapter.notifyDataSetChanged();

	        	  // With the footer gone, the scroll listener's getCount() - 1 check now points at
	        	  // the last bill row.
	        	  if (HomeFragment.this.mIsLastPage)
	        		  HomeFragment.this.mListView.removeFooterView(HomeFragment.this.mFootView);
	          }
	        }
	      }
	      else {
	        // The tag marks this loading view as showing a failed first-page fetch.
	        HomeFragment.this.mRequestLoading.setTag(GET_GATA_FAIL_TAG);
	        HomeFragment.this.mRequestLoading.statuesToError(mException);
	      }
	    }
	  }
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.sync_btn:
			showSyncDialog();
			break;
		default:
			break;
		}
	}
	public void showSyncDialog() {
	        WubaDialog.Builder customBuilder = new WubaDialog.Builder(this.getActivity());
	        customBuilder.setTitle("提示").setMessage("您确定同步单据？")
	        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	                // GetDataTask's constructor also sets the index to 1, so the sync always
	                // restarts from the first page.
	                mCurrentPageIndex = 1;
	                getDataTask();
	            }
	        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	            }
	        });
	        WubaDialog dialog = customBuilder.create();
	        dialog.setCanceledOnTouchOutside(false);
	        dialog.show();
	    }
	/**
	 * Appends the next page. It sets mLoadStatus to LOADING again in the background, after
	 * loadNextPage has already set it on the UI thread.
	 */
	private class LoadNextTask extends  ConcurrentAsyncTask<Object, Object, BillListBean> {
	    private Exception mException;

	    public LoadNextTask() {
	    }

	    protected BillListBean doInBackground(Object[] params) {
	      BillListBean listDataBean = null;
	      HomeFragment.this.mLoadStatus=Constant.LoadStatus.LOADING;
	      try {
	        HomeFragment.this.mParams.put("pageSize", "" + HomeFragment.this.mCurrentPageIndex);

	        listDataBean = ((TotalApplication)getActivity().getApplication()).getApi()
	                .getBillList(AppApi.TOTAL_HOST + "user/getBillList", HomeFragment.this.mParams, new BillListParser());
	      }
	      catch (Exception e) {
	        mException = e;
	      }
	      return listDataBean;
	    }

	    protected void onPostExecute(BillListBean listDataBean) {
	      // The footer animation is stopped and the footer hidden on both success and failure.
	      HomeFragment.this.mFooterViewChanger.stopLoadingAnim();
	      HomeFragment.this.mFootView.setVisibility(View.GONE);

	      if ((mException == null) && (listDataBean != null) && ("200".equals(listDataBean.getStatus()))) {
	        ArrayList nextPageData = listDataBean.getDataList();

	        HomeFragment.this.mLoadStatus = Constant.LoadStatus.SUCCESSED;

	        // The index advances only on success; for example, after page 2 loads it becomes 3.
	        HomeFragment.this.mCurrentPageIndex += 1;
	        HomeFragment.this.listAdapter.addDataList(nextPageData);
	        HomeFragment.this.listAdapter.notifyDataSetChanged();
	        HomeFragment.this.mIsLastPage = listDataBean.isLastPage();
	        if (HomeFragment.this.mIsLastPage)
	        	HomeFragment.this.mListView.removeFooterView(mFootView);
	      } else {
	        // The index is left unchanged on failure, so a retry from the footer asks for the same
	        // page again.
	        HomeFragment.this.mLoadStatus = Constant.LoadStatus.ERROR;
	        HomeFragment.this.mFooterViewChanger.changeFooterStatus(FooterViewChanger.LIST_FOOTER_MODE_SERVER_TIMEOUT, "加载失败，点击重试");
	      }
	    }
	  }

	/**
	 * Returns early when there is no loading view or it is already loading, so repeated calls do
	 * not restart the indicator.
	 */
	private void showLoading() {
	      if ((mRequestLoading == null) || (this.mRequestLoading.getStatus() == RequestLoadingWeb.STATUS_IN_LOADING))
	        return;
	      this.mRequestLoading.statuesToInLoading();
	    }
	 /**
	  * Marking LOADING on the UI thread before starting the task keeps the scroll listener from
	  * launching a second request for the same page.
	  */
	 private void loadNextPage()
	  {
	    if (!this.mIsLastPage) {
	      this.mFooterViewChanger.changeFooterStatus(FooterViewChanger.LIST_FOOTER_MODE_REQUESTING_NEXTPAGE, null);
	      this.mLoadStatus = Constant.LoadStatus.LOADING;
	      new LoadNextTask().execute();
	    }
	  }
	  /**
	   * One-based index of the next page to request. GetDataTask resets it to 1, and each
	   * successful page load adds 1.
	   */
	  private int mCurrentPageIndex = 1;
	private RequestLoadingWeb mRequestLoading;
	  private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener()
	  {
	    public void onScrollStateChanged(AbsListView view, int scrollState)
	    {
	      switch (scrollState) {
	      case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
	        // Fires only when scrolling stops with the last adapter position visible, and the
	        // footer counts while it is still attached. With 10 rows plus the footer, getCount()
	        // is 11, so the check needs last visible position 10.
	        if ((view.getLastVisiblePosition() == view.getCount() - 1) && (HomeFragment.this.mLoadStatus != Constant.LoadStatus.LOADING))
	        {
	          // After the last page no more loads start; the error footer is only shown again if
	          // the previous load failed.
	          if (!HomeFragment.this.mIsLastPage)
	            HomeFragment.this.loadNextPage();
	          else if (HomeFragment.this.mLoadStatus == Constant.LoadStatus.ERROR)
	            HomeFragment.this.mFooterViewChanger.changeFooterStatus(FooterViewChanger.LIST_FOOTER_MODE_SERVER_TIMEOUT, "加载失败，点击重试");
	        }
	        break;
	          default:
	          }
	    }

	    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	    {
	    }
	  };
	  private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		      // The footer is recognised by view identity, and tapping it retries only after a
		      // failed next-page load.
		      if (view == mFootView) {
		        if (HomeFragment.this.mLoadStatus == Constant.LoadStatus.ERROR) {
		          HomeFragment.this.mFooterViewChanger.changeFooterStatus(FooterViewChanger.LIST_FOOTER_MODE_REQUESTING_NEXTPAGE, null);
		          loadNextPage();
		        }
		      } else {
		    	  BillDetailBean billDetailBean=new BillDetailBean();
			    	  // The position is used directly as the adapter index, which holds because no
			    	  // header views are added and the footer sits after all rows.
			    	  BillBean billBean=listAdapter.getItem(position);
			    	  // A stored record for this login name and bill id takes precedence and the
			    	  // detail is filled from it. Otherwise the detail is copied from the list
			    	  // bean, and both paths open the same activity with false.
			    	  BillRecord billRecord=DBService.getInstance(getActivity()).getRecord(loginResBean.getLoginName(),billBean.id);
			    	  if(billRecord!=null){
			    		  billDetailBean.billRecord=billRecord;
			    		  TotalUtils.copyValueFromRecordToDetailBean(billDetailBean);
			    		  BillDetailActivity.startBillDetailActivity(getActivity(), billDetailBean, false);
			    	  }else{
			    		  TotalUtils.copyValueFromListBeanToDetailBean(billDetailBean,listAdapter.getItem(position));
			    		  BillDetailActivity.startBillDetailActivity(getActivity(), billDetailBean, false);
			    	  }
		      }
		    }
		  };
}
