package sdk.pay;

import android.content.Context;
import android.content.SharedPreferences;

import sdk.pay.constant.PayConstant;

/** The cached server list: its encrypted text and a count and current index per list. */
class PayPrefs {
    final SharedPreferences sharedPreferences;

    PayPrefs(Context context) {
        sharedPreferences = context.getSharedPreferences("sdk_pay", Context.MODE_PRIVATE);
    }

    /** Forgets the api list; the cached text goes too, so the next load fetches a new list. */
    void clearApiServers() {
        sharedPreferences.edit().remove(PayConstant.SERVER_DATA_KEY).remove(PayConstant.API_COUNT_KEY)
                .remove(PayConstant.API_INDEX_KEY).apply();
    }

    void clearOrderServers() {
        sharedPreferences.edit().remove(PayConstant.SERVER_DATA_KEY).remove(PayConstant.ORDER_COUNT_KEY)
                .remove(PayConstant.ORDER_INDEX_KEY).apply();
    }
}
