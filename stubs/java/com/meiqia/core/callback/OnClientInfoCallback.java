// Stands in for the Meiqia SDK's OnClientInfoCallback: how an update of the client's details ends.
package com.meiqia.core.callback;

public interface OnClientInfoCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
