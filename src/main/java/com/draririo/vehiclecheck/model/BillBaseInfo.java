/*
 * Holds a bill's second-level base details as public String fields that start out null and are
 * read and written directly, with no checks. Being Serializable lets it travel inside
 * BillDetailBean, which creates one up front.
 */
package com.draririo.vehiclecheck.model;

import java.io.Serializable;

/**
 * 订单【二级】基本信息属性类
 */

public class BillBaseInfo implements BaseType, Serializable{
    public String carType;                  //车型
    public String carAttribute;             //车辆性质
    public String gongchangFirst;
    public String cangkuFirst;              //仓库
    public String hedingzhongliang;         //核定重量
    public String yunshushang;              //运输商
    public String sijibianhao;              //司机编号
    public String cheliangweihao;           //车辆尾号

    public String weight;
    public String caozuoleixing;
    public String warehouse;
}
