/*
 * Receives a loaded bitmap, or null when the load failed.
 */
package com.draririo.vehiclecheck.commons.photo;

import android.graphics.Bitmap;

public interface LoadedCallback {
    void run(Bitmap bitmap);
}
