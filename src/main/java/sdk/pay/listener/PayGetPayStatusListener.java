package sdk.pay.listener;

public interface PayGetPayStatusListener {
    /** 1 paid; 2 the query failed; any other value the server's flag. */
    void onPayStatus(int status);
}
