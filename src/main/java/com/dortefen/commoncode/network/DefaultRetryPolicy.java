/*
 * Tracks one request's current timeout and how many retries it has used. BasicNetwork calls retry
 * after each timeout, and the HTTP stacks read getCurrentTimeout before each attempt, so every
 * retry runs with a longer timeout.
 */
package com.dortefen.commoncode.network;

/**
 * 超时与重试：每次重试超时时间按 backoff 倍数增加，超过次数后抛出最后的错误
 */
public class DefaultRetryPolicy {

    public static final int DEFAULT_TIMEOUT_MS = 2500;
    public static final int DEFAULT_MAX_RETRIES = 1;
    public static final float DEFAULT_BACKOFF_MULT = 1f;

    private int mCurrentTimeoutMs;
    private int mCurrentRetryCount;
    private final int mMaxNumRetries;
    private final float mBackoffMultiplier;

    public DefaultRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
    }

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        mCurrentTimeoutMs = initialTimeoutMs;
        mMaxNumRetries = maxNumRetries;
        mBackoffMultiplier = backoffMultiplier;
    }

    public int getCurrentTimeout() {
        return mCurrentTimeoutMs;
    }

    /**
     * 准备下一次重试；已用完重试次数时抛出 error
     */
    public void retry(VolleyError error) throws VolleyError {
        mCurrentRetryCount++;
        // The timeout grows by timeout × multiplier on each call: with 2500 ms and multiplier 1 it
        // becomes 5000 ms, then 10000 ms. It grows even on the call that throws.
        mCurrentTimeoutMs += (int) (mCurrentTimeoutMs * mBackoffMultiplier);
        // With the default of one retry, the first call returns and the second throws the given
        // error.
        if (mCurrentRetryCount > mMaxNumRetries) {
            throw error;
        }
    }
}
