/*
 * Builder-style prompt: with() creates the dialog, each setter changes the view and returns the
 * same dialog for chaining, and both buttons forward their clicks to one OnClickListener together
 * with the dialog, so the listener decides whether to dismiss. The left button becomes visible
 * only through setLeftButtonText.
 */
package com.torvenix.plugin.pay.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.torvenix.sdk.utils.ResourceUtils;

/** A prompt with a text, a right button and an optional left button (shown once it has a text). */
public class JokePromptDialog extends Dialog {
    private TextView content;
    private Button leftButton;
    private Button rightButton;
    private OnClickListener onClickListener;

    /**
     * Private, so with() is the only way to obtain one.
     */
    private JokePromptDialog(Context context) {
        super(context);
        // Must run before setContentView; Android refuses a window feature request once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getLayoutId("joke_dialog_prompt"));
        content = (TextView) findViewById(ResourceUtils.getId("joke_prompt_content"));
        leftButton = (Button) findViewById(ResourceUtils.getId("joke_prompt_left"));
        rightButton = (Button) findViewById(ResourceUtils.getId("joke_prompt_right"));
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setOnclick has to be called before the
                // user can tap, or this throws NullPointerException.
                onClickListener.onLiftClick(JokePromptDialog.this, v);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onRightClick(JokePromptDialog.this, v);
            }
        });
    }

    public static JokePromptDialog with(Context context) {
        return new JokePromptDialog(context);
    }

    public JokePromptDialog setContent(String text) {
        content.setText(text);
        return this;
    }

    public JokePromptDialog setRightButtonText(String text) {
        rightButton.setText(text);
        return this;
    }

    public JokePromptDialog setLeftButtonText(String text) {
        leftButton.setText(text);
        // Giving the left button a text is what makes it visible; without this call only the right
        // button is shown.
        leftButton.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Replaces any earlier listener; both buttons use whichever one is set last.
     */
    public JokePromptDialog setOnclick(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public interface OnClickListener {
        void onRightClick(JokePromptDialog dialog, View view);

        /**
         * Called for the left button, under this name.
         */
        void onLiftClick(JokePromptDialog dialog, View view);
    }
}
