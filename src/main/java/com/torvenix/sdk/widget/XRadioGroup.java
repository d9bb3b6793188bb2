package com.torvenix.sdk.widget;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit inside nested layouts. check and clearCheck (-1) call
 * the listener at once, and checking the already checked id does nothing, as in RadioGroup.
 */
public class XRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(XRadioGroup group, @IdRes int checkedId);
    }

    private int checkedId = -1;
    private OnCheckedChangeListener listener;

    public XRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mark(this, 0);
    }

    public void check(@IdRes int id) {
        if (id != -1 && id == checkedId) {
            return;
        }
        checkedId = id;
        mark(this, id);
        if (listener != null) {
            listener.onCheckedChanged(this, id);
        }
    }

    public void clearCheck() {
        check(-1);
    }

    /** Checks only the button with this id; 0 (after inflation) makes each button's click check it. */
    private void mark(ViewGroup group, int id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                if (id == 0) {
                    child.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            check(v.getId());
                        }
                    });
                } else {
                    ((RadioButton) child).setChecked(child.getId() == id);
                }
            } else if (child instanceof ViewGroup) {
                mark((ViewGroup) child, id);
            }
        }
    }
}
