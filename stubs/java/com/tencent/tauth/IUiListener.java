// Stand-in for the QQ open SDK (com.tencent.tauth): result of a QQ / Qzone request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
