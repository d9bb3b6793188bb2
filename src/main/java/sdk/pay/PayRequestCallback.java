package sdk.pay;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/** The outcome of one request: onFailure when no reply arrived, onResponse with any reply. */
interface PayRequestCallback {
    void onFailure();

    void onResponse(Call call, Response response) throws IOException;
}
