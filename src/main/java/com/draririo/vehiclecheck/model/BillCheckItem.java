package com.draririo.vehiclecheck.model;

import java.io.Serializable;

/**
 * 检查项dto类【二级】
 */
public class BillCheckItem implements BaseType, Serializable {
    public int index;
    public String field;
    public int pass;
    public String extras;           //其他项，-1没有@由客户输入
    public int xing;                //2是红星
    public int scanPhoto;           //0既不是输出也不是拍照 1拍照，2扫描

    /**
     * @param index
     * @param field
     * @param pass  1是合格 2是不合格 3 特采
     * @param xing  2是红星
     * @param scan  0既不是输出也不是拍照 1拍照，2扫描
     */
    public BillCheckItem(int index, String field, int pass, int xing, int scan) {
        this.index = index;
        this.field = field;
        this.pass = pass;//1是合格 2是不合格 3 特采
        this.xing = xing;
        this.scanPhoto = scan;//0既不是输出也不是拍照 1拍照，2扫描
    }

    public BillCheckItem() {
    }

}
