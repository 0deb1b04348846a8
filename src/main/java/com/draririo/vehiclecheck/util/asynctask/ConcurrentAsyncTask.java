/*
 * Runs doInBackground as a FutureTask on a shared cached pool, then posts the result to the main
 * looper. State crosses threads through volatile fields: execute writes the params before
 * submitting, and cancel sets a flag that the posted runnable checks.
 */
package com.draririo.vehiclecheck.util.asynctask;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * 后台任务：execute 在调用线程上先执行 onPreExecute，再把 doInBackground 放到共用线程池中执行，
 * 多个任务可同时运行；结果在主线程交给 onPostExecute。被取消的任务不再交付结果。
 */
public abstract class ConcurrentAsyncTask<Params, Progress, Result> {

	/** 所有任务共用的线程池，空闲线程会被回收 */
	private static final Executor EXECUTOR = Executors.newCachedThreadPool();

	/**
	 * Bound to the main looper, so onPostExecute runs on the main thread whichever thread created
	 * the task.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final FutureTask<Result> mFuture;
	private volatile Params[] mParams;
	private volatile boolean mCancelled;

	public ConcurrentAsyncTask() {
		mFuture = new FutureTask<Result>(new Callable<Result>() {
			@Override
			public Result call() {
				return doInBackground(mParams);
			}
		}) {
			@Override
			protected void done() {
				// Unqualified, this is FutureTask's own isCancelled, true when cancel reached the
				// future before it finished.
				if (isCancelled()) {
					return;
				}
				final Result result;
				try {
					result = get();
				} catch (InterruptedException e) {
					return;
				} catch (ExecutionException e) {
					// A throw from doInBackground resurfaces here on the worker thread as an
					// unchecked exception, and onPostExecute is not called.
					throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// 取消可能发生在结果送达主线程之前
						if (!ConcurrentAsyncTask.this.isCancelled()) {
							onPostExecute(result);
						}
					}
				});
			}
		};
	}

	@SafeVarargs
	public final ConcurrentAsyncTask<Params, Progress, Result> execute(Params... params) {
		onPreExecute();
		// Set before submitting so that the worker reads these params.
		mParams = params;
		// A FutureTask runs at most once, so executing the same task again calls onPreExecute but
		// not doInBackground.
		EXECUTOR.execute(mFuture);
		return this;
	}

	/**
	 * 取消任务；mayInterruptIfRunning 为 true 时中断正在执行 doInBackground 的线程。
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		// Set before cancelling the future, so a result already posted to the main thread is
		// dropped even when the future had completed and cancel returns false.
		mCancelled = true;
		return mFuture.cancel(mayInterruptIfRunning);
	}

	public final boolean isCancelled() {
		return mCancelled;
	}

	protected void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}
}
