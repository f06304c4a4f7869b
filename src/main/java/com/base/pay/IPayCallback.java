/*
 * Callback with one method per payment outcome: success, failure or cancellation.
 */
package com.base.pay;

public interface IPayCallback {
    void success();
    void failed();
    void cancel();
}
