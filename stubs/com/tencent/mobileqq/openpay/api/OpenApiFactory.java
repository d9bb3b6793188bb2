// Stands in for the QQ wallet open-pay SDK: gives the open API of an app id.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;

public class OpenApiFactory {
    public static IOpenApi getInstance(Context context, String appId) {
        return new IOpenApi(context, appId);
    }
}
