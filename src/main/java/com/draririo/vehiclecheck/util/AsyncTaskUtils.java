/*
 * Cancels a ConcurrentAsyncTask and interrupts its worker thread, tolerating a null task.
 */
package com.draririo.vehiclecheck.util;

import com.draririo.vehiclecheck.util.asynctask.ConcurrentAsyncTask;

/**
 * 后台任务工具
 */
public class AsyncTaskUtils {

	/**
	 * 取消任务并中断其后台线程；task 为 null 时什么也不做。
	 */
	public static void cancelTaskInterrupt(ConcurrentAsyncTask<?, ?, ?> task) {
		if (task != null) {
			task.cancel(true);
		}
	}
}
