/*
 * Top-level response for a bill's base info: a status code, a message and the nested BillBaseInfo.
 */
package com.draririo.vehiclecheck.model;

/**
 * 订单基本信息返回【一级】类
 */
public class BillBaseInfoBean implements BaseType {
    private String status;                  //returnCode，"200" 为成功
    private String msg;
    /**
     * null until setBillBaseInfo is called.
     */
    private BillBaseInfo billBaseInfo;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public BillBaseInfo getBillBaseInfo() {
        return billBaseInfo;
    }

    public void setBillBaseInfo(BillBaseInfo billBaseInfo) {
        this.billBaseInfo = billBaseInfo;
    }
}
