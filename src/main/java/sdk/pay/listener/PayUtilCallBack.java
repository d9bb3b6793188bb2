/*
 * Receives the message of a pay failure for the app to show.
 */
package sdk.pay.listener;

public interface PayUtilCallBack {
    void onPayException(String msg);
}
