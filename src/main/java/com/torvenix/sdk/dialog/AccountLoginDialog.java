/*
 * Login dialog that back cannot close; tapping a saved account copies its username and password
 * into the fields, and the login button sends the trimmed username and the password to
 * UserService. On an accepted reply it writes the user's id, token and profile to UserPrefs, saves
 * the typed credentials with AccountStore, starts WindowService so the float button appears,
 * dismisses itself and then tells the listener. Refusals and failures only show a toast and leave
 * the dialog open for another try.
 */
package com.torvenix.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.torvenix.sdk.CallbackListener;
import com.torvenix.sdk.adapter.AccountListAdapter;
import com.torvenix.sdk.bmfloat.WindowService;
import com.torvenix.sdk.http.api.callback.ResponseCallback;
import com.torvenix.sdk.http.api.request.UserService;
import com.torvenix.sdk.http.bean.LoginBean;
import com.torvenix.sdk.model.Account;
import com.torvenix.sdk.prefs.UserPrefs;
import com.torvenix.sdk.storage.AccountStore;
import com.torvenix.sdk.utils.ResourceUtils;
import com.torvenix.sdk.utils.ToastUtils;

/**
 * The channel's login dialog over the accounts saved on this device (a tap fills the fields in);
 * a login stores the user, saves the account, puts up the float button and tells the listener.
 */
public class AccountLoginDialog extends Dialog {

    private CallbackListener listener;
    private EditText usernameEdit;
    private EditText passwordEdit;

    public AccountLoginDialog(Context context, CallbackListener listener) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getLayoutId("bm_dialog_account_login"));
        // Back and outside taps do nothing, so only a successful login closes this dialog.
        setCancelable(false);
        usernameEdit = (EditText) findViewById(ResourceUtils.getId("bm_login_username"));
        passwordEdit = (EditText) findViewById(ResourceUtils.getId("bm_login_password"));
        final AccountListAdapter adapter = new AccountListAdapter(context);
        ListView accountList = (ListView) findViewById(ResourceUtils.getId("bm_login_account_list"));
        accountList.setAdapter(adapter);
        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes into the adapter directly; both fields are
                // overwritten, not merged.
                usernameEdit.setText(adapter.getAccount(position).getUsername());
                passwordEdit.setText(adapter.getAccount(position).getPassword());
            }
        });
        findViewById(ResourceUtils.getId("bm_login_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the username is trimmed, so spaces around a password are sent as typed.
                login(usernameEdit.getText().toString().trim(), passwordEdit.getText().toString());
            }
        });
    }

    private void login(final String username, final String password) {
        // Either field empty stops here with a toast and no request.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            ToastUtils.show(getContext(), "账号和密码不能为空");
            return;
        }
        UserService.login(username, password, new ResponseCallback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean bean) {
                // A delivered reply can still be a refusal: a status other than 1 or a missing
                // content shows the server's msg and keeps the dialog open.
                if (bean.status != 1 || bean.content == null) {
                    ToastUtils.show(getContext(), bean.msg);
                    return;
                }
                LoginBean.ContentBean user = bean.content;
                Context context = getContext();
                // The user id is stored first; the later profile setters also take the uid.
                UserPrefs.setUserId(context, user.uid);
                UserPrefs.setToken(context, user.token);
                UserPrefs.setUsername(context, user.username, user.uid);
                UserPrefs.saveNickname(context, user.nickname, user.uid);
                UserPrefs.setPhone(context, user.phone, user.uid);
                UserPrefs.setHeadPortrait(context, user.avatar, user.uid);
                // Saves what the user typed, not what the server returned.
                AccountStore.saveAccount(context, new Account(username, password));
                // WindowService shows the float button in its onCreate; starting it again while it
                // runs does not create it anew, and showFloat ignores a second call anyway.
                context.startService(new Intent(context, WindowService.class));
                // Dismissed before the listener runs, so whatever the listener opens is not
                // covered by this dialog.
                dismiss();
                if (listener != null) {
                    // The numeric uid goes out as text, e.g. 1024 becomes "1024".
                    listener.onLoginSuccess(String.valueOf(user.uid), user.username, user.token);
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.show(getContext(), msg);
            }
        });
    }
}
