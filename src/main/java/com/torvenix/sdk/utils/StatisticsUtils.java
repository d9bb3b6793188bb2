package com.torvenix.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The statistics number that the pay requests send: the "statisticsNo" meta-data of the app's
 * manifest, or an empty string when the app has none.
 */
public class StatisticsUtils {

    public static String getStatisticsNo(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object statisticsNo = info.metaData == null ? null : info.metaData.get("statisticsNo");
            if (statisticsNo != null) {
                return String.valueOf(statisticsNo);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }
}
