// Stands in for the Tencent location SDK's TencentLocationRequest: options of a request (the app passes none).
package com.tencent.map.geolocation;

public class TencentLocationRequest {
}
