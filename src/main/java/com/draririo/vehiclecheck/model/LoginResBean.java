/*
 * Top-level login response. A successful one is kept in TotalApplication as the current user,
 * holding its token, names, organisation and user type.
 */
package com.draririo.vehiclecheck.model;

/**
 * 登录返回【一级】类，登录成功后作为当前用户保存在 TotalApplication
 */
public class LoginResBean implements BaseType {
    /**
     * Starts at -1 so a response without a code is not mistaken for the success value 0.
     */
    private int code = -1;          //0 登录成功，其它失败；没有 returnCode 时不算成功
    /**
     * Starts as an empty string, so a response without a message still reads as non-null.
     */
    private String msg = "";        //服务端提示，页面直接判空串
    private String sysTime;
    private String token;
    private String loginName;
    private String realName;
    private String mechanism;       //所属机构
    private String userType;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSysTime(String sysTime) {
        this.sysTime = sysTime;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getMechanism() {
        return mechanism;
    }

    public void setMechanism(String mechanism) {
        this.mechanism = mechanism;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
