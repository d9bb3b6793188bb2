package com.torvenix.sdk.ui.fragment.bmUserSetting;

import android.view.View;

import com.torvenix.sdk.prefs.UserPrefs;

import java.util.HashMap;

/**
 * Before a new phone is bound, proves the bound one with an SMS code. On success the listener gets
 * the phone; the account screen then replaces this screen with the bind screen.
 */
public class BmBindCheckTelFragment extends BmUserSettingFragment {

    @Override
    protected void initView() {
        setTitle("验证手机号");
        String phone = codePhone();
        tip.setText("验证码将发送到 " + phone.replace(phone.substring(3, 7), "****"));
        first.setVisibility(View.GONE);
    }

    @Override
    protected String codePhone() {
        return UserPrefs.getPhone(context, UserPrefs.getUserId(context));
    }

    @Override
    protected void onSubmit() {
        final String phone = codePhone();
        HashMap<String, String> form = new HashMap<>();
        form.put("phone", phone);
        form.put("code", code.getText().toString().trim());
        send("user/checkTel", form, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess(phone, "");
                }
            }
        });
    }
}
