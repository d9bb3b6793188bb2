package com.torvenix.sdk.bmfloat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Started after login: keeps the float button up until it is stopped (switch account). */
public class WindowService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        FloatViewUtil.getInstance().showFloat(this);
    }

    @Override
    public void onDestroy() {
        FloatViewUtil.getInstance().destroyFloat();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
