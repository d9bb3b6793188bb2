/*
 * Gives each account setting screen the same layout and request path. initViews finds the shared
 * widgets, then a subclass adjusts them and implements onSubmit. Both the send-code button and
 * onSubmit go through send, which adds the user's id and token and runs the subclass's done step
 * only on status 1. The phone for the SMS code comes from codePhone, which subclasses may
 * redirect. Success is reported to the listener by the done steps themselves, while a failure
 * reaches it through send.
 */
package com.torvenix.sdk.ui.fragment.bmUserSetting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torvenix.sdk.http.api.callback.ResponseCallback;
import com.torvenix.sdk.http.api.request.UserService;
import com.torvenix.sdk.http.bean.SimpleSysUser;
import com.torvenix.sdk.prefs.UserPrefs;
import com.torvenix.sdk.ui.fragment.BaseFragment;
import com.torvenix.sdk.utils.ResourceUtils;
import com.torvenix.sdk.utils.StringUtils;
import com.torvenix.sdk.widget.BmTopActionbar;

import java.util.HashMap;

/**
 * Base of the account setting screens: one small form (a text field, an optional second one, an
 * optional SMS code) sent to the server with the user's id and token. The outcome is toasted and
 * reported to the listener that the account screen sets.
 */
public abstract class BmUserSettingFragment extends BaseFragment {
    /**
     * May stay null; each use checks it first.
     */
    protected OnSettingResultListener listener;
    protected BmTopActionbar actionBar;
    protected TextView tip;
    /**
     * The subclasses decide how each field is used; the base reads only first, in codePhone.
     */
    protected EditText first, second, code;
    protected View codeRow;
    private Button sendCode, submit;

    public interface OnSettingResultListener {
        void onSuccess(String value, String newUsername);

        void onFailure();
    }

    public void setOnSettingResultListener(OnSettingResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutResId() {
        return ResourceUtils.getLayoutId("bm_fragment_user_setting");
    }

    @Override
    protected void initViews() {
        actionBar = (BmTopActionbar) rootView.findViewById(ResourceUtils.getId("bm_setting_actionbar"));
        actionBar.setLeftBtnResource(ResourceUtils.getDrawableId("back"));
        // Back closes through close, which pops the back stack, rather than through onClick.
        actionBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        tip = (TextView) rootView.findViewById(ResourceUtils.getId("bm_setting_tip"));
        first = (EditText) rootView.findViewById(ResourceUtils.getId("bm_setting_first"));
        second = (EditText) rootView.findViewById(ResourceUtils.getId("bm_setting_second"));
        code = (EditText) rootView.findViewById(ResourceUtils.getId("bm_setting_code"));
        codeRow = rootView.findViewById(ResourceUtils.getId("bm_setting_code_row"));
        sendCode = (Button) rootView.findViewById(ResourceUtils.getId("bm_setting_send_code"));
        submit = (Button) rootView.findViewById(ResourceUtils.getId("bm_setting_submit"));
        sendCode.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    protected void setTitle(String title) {
        actionBar.setMiddleTitle(title, ResourceUtils.getColorId("bm_sdk_color_black_000000"));
    }

    @Override
    public void onClick(View v) {
        if (v == sendCode) {
            HashMap<String, String> form = new HashMap<>();
            form.put("phone", codePhone());
            // There is no done step: a sent code only toasts the server's message, but a refusal
            // still calls listener.onFailure.
            send("sms/send", form, null);
        } else if (v == submit) {
            onSubmit();
        }
    }

    /** The phone the SMS code goes to: by default the one typed in the first field. */
    protected String codePhone() {
        // Trimmed, so surrounding spaces in the typed number are dropped.
        return first.getText().toString().trim();
    }

    protected abstract void onSubmit();

    /** Sends the form with the user's id and token; status 1 runs done, any other reply is a failure. */
    protected void send(String path, HashMap<String, String> form, final Runnable done) {
        // The id and token are written into the caller's map, so a form passed in comes back with
        // these two keys added.
        form.put("userId", String.valueOf(UserPrefs.getUserId(context)));
        form.put("token", StringUtils.decode(UserPrefs.getToken(context)));
        UserService.submit(path, form, new ResponseCallback<SimpleSysUser>() {
            @Override
            public void onSuccess(SimpleSysUser bean) {
                // A reply with any status other than 1 takes the failure path below: it toasts the
                // message, then tells the listener.
                if (bean.status != 1) {
                    onFailure(bean.msg);
                    return;
                }
                showToast(bean.msg);
                // done runs after the toast; a null done means nothing else happens on success.
                if (done != null) {
                    done.run();
                }
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
    }

    protected void close() {
        // Does nothing when the fragment has no manager.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }
}
