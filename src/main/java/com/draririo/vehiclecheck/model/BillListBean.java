/*
 * Top-level response for one page of a bill list: status, message, paging figures, a last-page
 * flag and the bills themselves.
 */
package com.draririo.vehiclecheck.model;

import java.util.ArrayList;

/**
 * 订单列表返回【一级】类
 */
public class BillListBean implements BaseType {
    private String status;                  //returnCode，"200" 为成功
    private String msg;
    /**
     * pageSize and pageCount default to 0 and lastPage to false when they are not set.
     */
    private int pageSize;
    private int pageCount;
    private boolean lastPage;               //是否最后一页
    /**
     * null until setDataList is called, which is different from an empty page.
     */
    private ArrayList<BillBean> dataList;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public ArrayList<BillBean> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<BillBean> dataList) {
        this.dataList = dataList;
    }
}
