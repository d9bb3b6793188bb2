package com.torvenix.sdk.utils;

import com.torvenix.sdk.BMApi;

/**
 * Looks resources up by name in the app's package, so that the SDK needs no R class of its own.
 */
public class ResourceUtils {

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getDrawableId(String name) {
        return getIdentifier(name, "drawable");
    }

    public static int getStringId(String name) {
        return getIdentifier(name, "string");
    }

    public static int getColorId(String name) {
        return getIdentifier(name, "color");
    }

    public static int getStyle(String name) {
        return getIdentifier(name, "style");
    }

    private static int getIdentifier(String name, String type) {
        return BMApi.mContext.getResources().getIdentifier(name, type, BMApi.mContext.getPackageName());
    }
}
