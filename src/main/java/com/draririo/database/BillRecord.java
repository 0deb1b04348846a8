/*
 * Plain entity for one stored check record: a nullable Long key, twelve String fields and a Date.
 * BillRecordDao reads and writes each field by position in the BILL_RECORD table. Serializable
 * lets a record travel inside an Intent extra.
 */
package com.draririo.database;

import java.io.Serializable;
import java.util.Date;

/**
 * 本地检测记录，表 BILL_RECORD 的实体（greenDAO 1.3 实体形式）。
 * 随 BillDetailBean 经 Intent 传递，所以可序列化。
 */
public class BillRecord implements Serializable {

    /**
     * Row key; it stays null until the first insert, when BillRecordDao.updateKeyAfterInsert sets
     * it to the new row id.
     */
    private Long id;
    private String userId;
    private String billId;
    private String carNumber;
    private String appointTime;
    private String status;
    private String type;
    private String checkMode;
    private String billCheckResult;
    /**
     * Held as a String and stored as TEXT, so the DAO keeps any value as given.
     */
    private String isNextCheck;
    private String baseInfo;
    private String photoInfo;
    private String checkInfo;
    /**
     * Persisted as epoch milliseconds in the INTEGER column DATE; a null date stays NULL in the
     * row.
     */
    private Date date;

    public Long getId() {
        return id;
    }

    /**
     * Setting an id before insert makes the row use that key instead of a generated one.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getAppointTime() {
        return appointTime;
    }

    public void setAppointTime(String appointTime) {
        this.appointTime = appointTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCheckMode() {
        return checkMode;
    }

    public void setCheckMode(String checkMode) {
        this.checkMode = checkMode;
    }

    public String getBillCheckResult() {
        return billCheckResult;
    }

    public void setBillCheckResult(String billCheckResult) {
        this.billCheckResult = billCheckResult;
    }

    public String getIsNextCheck() {
        return isNextCheck;
    }

    public void setIsNextCheck(String isNextCheck) {
        this.isNextCheck = isNextCheck;
    }

    public String getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(String baseInfo) {
        this.baseInfo = baseInfo;
    }

    public String getPhotoInfo() {
        return photoInfo;
    }

    public void setPhotoInfo(String photoInfo) {
        this.photoInfo = photoInfo;
    }

    public String getCheckInfo() {
        return checkInfo;
    }

    public void setCheckInfo(String checkInfo) {
        this.checkInfo = checkInfo;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Stores the caller's Date object itself, so later changes to that object show up in this
     * record.
     */
    public void setDate(Date date) {
        this.date = date;
    }
}
