/*
 * Sends a new user name to user/updateUsername after checking that it is not blank. On status 1 it
 * renames the saved login account, stores the new name and a changed flag in the prefs, closes the
 * screen and tells the listener.
 */
package com.torvenix.sdk.ui.fragment.bmUserSetting;

import android.text.TextUtils;
import android.view.View;

import com.torvenix.sdk.model.Account;
import com.torvenix.sdk.prefs.UserPrefs;
import com.torvenix.sdk.storage.AccountStore;

import java.util.HashMap;

/** Changes the user name, which may be done once; the listener gets the new name (in both arguments). */
public class BmUpdateUserNameFragment extends BmUserSettingFragment {

    @Override
    protected void initView() {
        setTitle("修改用户名");
        tip.setText("用户名只能修改一次");
        first.setHint("新用户名");
        codeRow.setVisibility(View.GONE);
    }

    @Override
    protected void onSubmit() {
        final String username = first.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            showToast("请输入用户名");
            return;
        }
        HashMap<String, String> form = new HashMap<>();
        form.put("username", username);
        send("user/updateUsername", form, new Runnable() {
            @Override
            public void run() {
                // The saved account takes the new name.
                String oldName = UserPrefs.getUsername(context, UserPrefs.getUserId(context));
                // The old name is read before setUsername below overwrites it. Each saved account
                // with that name is removed and saved again under the new name with its own
                // password.
                for (Account account : AccountStore.getAccounts(context)) {
                    if (account.getUsername().equals(oldName)) {
                        AccountStore.deleteAccount(context, oldName);
                        AccountStore.saveAccount(context, new Account(username, account.getPassword()));
                    }
                }
                UserPrefs.setUsername(context, username, UserPrefs.getUserId(context));
                // Stores 1 as the name-changed flag.
                UserPrefs.setUsernameChangedFlag(context, 1);
                close();
                if (listener != null) {
                    listener.onSuccess(username, username);
                }
            }
        });
    }
}
