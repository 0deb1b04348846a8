/*
 * Describes one inspection photo. The three-argument constructor sets field, local imagePath and
 * index, leaving imageUrl null and uploadStatus 0 until assigned.
 */
package com.draririo.vehiclecheck.model;

import java.io.Serializable;

/**
 * 订单检测图片信息类【二级】
 */
public class PhotoInfoItem implements BaseType, Serializable {
    public String field;
    public String imagePath;
    public String imageUrl;
    public int index;
    public int uploadStatus;                 //图片上传状态

    public PhotoInfoItem() {
    }

    public PhotoInfoItem(String field, String imagePath, int index) {
        this.field = field;
        this.imagePath = imagePath;
        this.index = index;
    }
}
