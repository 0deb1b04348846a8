package com.draririo.vehiclecheck.model;

/**
 * 数据类型基础类【一级、二级都需】，<br>
 * 本身没有意义，定义本类的意义在于约束返回对象的类型。
 */
public interface BaseType {
}
