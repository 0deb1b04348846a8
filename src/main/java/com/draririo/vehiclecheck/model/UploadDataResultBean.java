/*
 * Top-level response to a check-data upload: a status string and a message.
 */
package com.draririo.vehiclecheck.model;

/**
 * 检测数据上传返回【一级】类
 */
public class UploadDataResultBean implements BaseType {
    private String status;                  //returnCode，"200" 为成功
    private String msg;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
