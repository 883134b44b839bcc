// Stands in for the Tencent location SDK's TencentLocation: a position fix.
package com.tencent.map.geolocation;

public interface TencentLocation {
    double getLatitude();

    double getLongitude();
}
