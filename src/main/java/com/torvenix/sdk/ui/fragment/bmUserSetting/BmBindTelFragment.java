/*
 * The first field holds the phone. codePhone reads it both for sending the SMS code and for
 * submit; on status 1 the number is saved for the current user before the screen closes.
 */
package com.torvenix.sdk.ui.fragment.bmUserSetting;

import android.text.InputType;

import com.torvenix.sdk.prefs.UserPrefs;

import java.util.HashMap;

/** Binds a phone, proved by an SMS code; the listener gets the new phone first. */
public class BmBindTelFragment extends BmUserSettingFragment {

    @Override
    protected void initView() {
        setTitle("绑定手机号");
        tip.setText("绑定手机号可增加账号安全系数");
        first.setHint("手机号");
        first.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    @Override
    protected void onSubmit() {
        final String phone = codePhone();
        // Only the length is checked, so a trimmed number of any length other than 11 never
        // reaches the server.
        if (phone.length() != 11) {
            showToast("请输入11位手机号");
            return;
        }
        HashMap<String, String> form = new HashMap<>();
        form.put("phone", phone);
        form.put("code", code.getText().toString().trim());
        send("user/bindTel", form, new Runnable() {
            @Override
            public void run() {
                UserPrefs.setPhone(context, phone, UserPrefs.getUserId(context));
                close();
                if (listener != null) {
                    listener.onSuccess(phone, "");
                }
            }
        });
    }
}
