// Stands in for the QQ SDK's UiError: why a QQ sign-in failed.
package com.tencent.tauth;

public class UiError {
}
