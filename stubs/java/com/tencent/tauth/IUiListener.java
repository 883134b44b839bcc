// Stands in for the QQ SDK's IUiListener: how a QQ sign-in ends.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
