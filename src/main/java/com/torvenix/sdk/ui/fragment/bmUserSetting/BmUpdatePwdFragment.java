/*
 * Reuses the base form with two password fields and no code row. Submit checks the input locally
 * and sends both passwords to user/updatePwd; on status 1 it stores the account with the new
 * password and closes.
 */
package com.torvenix.sdk.ui.fragment.bmUserSetting;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.torvenix.sdk.model.Account;
import com.torvenix.sdk.prefs.UserPrefs;
import com.torvenix.sdk.storage.AccountStore;

import java.util.HashMap;

/** Changes the password: the old one and the new one, sent as the login sends it. */
public class BmUpdatePwdFragment extends BmUserSettingFragment {

    @Override
    protected void initView() {
        setTitle("修改密码");
        tip.setText("新密码至少6位");
        first.setHint("原密码");
        second.setHint("新密码");
        first.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        second.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        second.setVisibility(View.VISIBLE);
        codeRow.setVisibility(View.GONE);
    }

    @Override
    protected void onSubmit() {
        // The passwords are not trimmed, so spaces count toward the six characters.
        String oldPwd = first.getText().toString();
        final String newPwd = second.getText().toString();
        // One toast covers both checks: an empty old password, or a new one of five characters
        // such as abc12, stops the request.
        if (TextUtils.isEmpty(oldPwd) || newPwd.length() < 6) {
            showToast("新密码至少6位");
            return;
        }
        HashMap<String, String> form = new HashMap<>();
        form.put("oldPwd", oldPwd);
        form.put("newPwd", newPwd);
        send("user/updatePwd", form, new Runnable() {
            @Override
            public void run() {
                // The saved account logs in with the new password.
                AccountStore.saveAccount(context, new Account(UserPrefs.getUsername(context, UserPrefs.getUserId(context)), newPwd));
                close();
            }
        });
    }
}
