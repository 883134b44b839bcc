// Stands in for the Tencent location SDK's TencentLocationManager: no positioning here, a request answers with the device's set position.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TencentLocationManager {

    /** Where this device is; a run may move it before a request. */
    public static double latitude = 31.2304;
    public static double longitude = 121.4737;

    private TencentLocationManager() {
    }

    public static TencentLocationManager getInstance(Context context) {
        return new TencentLocationManager();
    }

    /** Answers the listener once on the looper's thread with the set position and error 0; returns 0 (request accepted). */
    public int requestSingleFreshLocation(TencentLocationRequest request, final TencentLocationListener listener, Looper looper) {
        final double lat = latitude;
        final double lng = longitude;
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(new TencentLocation() {
                    @Override
                    public double getLatitude() {
                        return lat;
                    }

                    @Override
                    public double getLongitude() {
                        return lng;
                    }
                }, 0, "ok");
            }
        });
        return 0;
    }
}
