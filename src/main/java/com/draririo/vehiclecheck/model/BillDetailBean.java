/*
 * Gathers what the detail screens need about one bill: base info, check items, photos, status
 * flags and the local BillRecord. Only billBaseInfo is created along with the object. The two
 * lists and billRecord stay null until a caller fills them, so readers must check before
 * iterating.
 */
package com.draririo.vehiclecheck.model;

import com.draririo.database.BillRecord;

import java.io.Serializable;
import java.util.List;

/**
 * 订单【二级】类
 */
public class BillDetailBean implements Serializable, BaseType {
    public BillBaseInfo billBaseInfo = new BillBaseInfo();
    public String checkMode;                            //检测模式
    public List<BillCheckItem> billCheckItems;         //订单检测项判定
    public List<PhotoInfoItem> photoList;              //订单检测图片
    public String status;                               //0装货中1装货完成2拍照上传3已上传4审核中5审核通过6审核不通过7 司机已开单
    public String isNextCheck;                          //是否下次补检  0否 1是
    public String carNumber;                            //车牌号
    public String type;                                 //1-订单检测 2-查看监控上传附件 3-查看已上传附件
    public String billCheckResult;                      //车检结果：合格：1 、不合格：2
    public String appointTime;                          //预约时间
    public String billId;
    public BillRecord billRecord;
}
