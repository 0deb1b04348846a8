/*
 * Carries one bill's list-level summary as public String fields, all null until assigned. Even
 * billCheckResult is a string, so compare it with "1" or "2", not with numbers.
 */
package com.draririo.vehiclecheck.model;

import java.io.Serializable;

/**
 * 订单dto【外部一级】类
 */
public class BillBean implements BaseType, Serializable {
  public   String id;
  public  String carNum;
  public  String billCheckResult;   //订单车检结果：合格：1 、不合格：2
  public  String updateStatus;      //过夜操作，需更新status
  public String appointTime;        //预约时间
  public String warehouse;          //仓库信息
  public String weight;             //装货上限重量
}
