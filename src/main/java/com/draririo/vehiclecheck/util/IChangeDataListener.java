/*
 * Callback returning a Bundle of data, plus the shared string constant FRAGEMENT_CHANGE_DATA.
 */
package com.draririo.vehiclecheck.util;

import android.os.Bundle;

/**
 * Description: 外部需要获得数据的接口
 */
public interface IChangeDataListener {
	public final static String FRAGEMENT_CHANGE_DATA="FRAGEMENT_CHANGE_DATA";
	Bundle onChangeDataBundle();
}
