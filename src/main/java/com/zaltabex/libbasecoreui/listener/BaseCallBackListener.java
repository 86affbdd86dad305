/*
 * ApiClient.enqueue calls onHandlerStart first, then onSuccess or onFailed once.
 */
package com.zaltabex.libbasecoreui.listener;

public interface BaseCallBackListener<T> {
    void onHandlerStart();

    void onSuccess(T data);

    void onFailed(String des);
}
