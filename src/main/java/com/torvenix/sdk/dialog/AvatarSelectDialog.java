/*
 * Builds a three-column GridLayout of COUNT 64dp image views in code, loading drawables header_1
 * to header_6 by name. A tap dismisses the dialog first and then reports the zero-based index, so
 * the tile showing header_3 reports 2.
 */
package com.torvenix.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.torvenix.sdk.utils.DensityUtils;
import com.torvenix.sdk.utils.ResourceUtils;

/** Offers the default avatars header_1..header_COUNT; a tap reports its zero-based index. */
public class AvatarSelectDialog extends Dialog {
    /**
     * With three columns, six avatars fill two rows; the drawables header_1 up to header_COUNT
     * must all exist.
     */
    private static final int COUNT = 6;
    private OnAvatarSelectedListener listener;

    public interface OnAvatarSelectedListener {
        void onAvatarSelected(int index);
    }

    public AvatarSelectDialog(Context context) {
        super(context);
        // Requested before setContentView at the end, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(3);
        grid.setBackgroundColor(Color.WHITE);
        int size = DensityUtils.dp2px(context, 64);
        int margin = DensityUtils.dp2px(context, 8);
        for (int i = 0; i < COUNT; i++) {
            // Each listener needs its own copy of the loop index, and the anonymous class can
            // capture only a final local.
            final int index = i;
            ImageView head = new ImageView(context);
            // Names run from 1 while the reported index runs from 0.
            head.setImageResource(ResourceUtils.getDrawableId("header_" + (i + 1)));
            head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // With no listener set, a tap only closes the dialog.
                    if (listener != null) {
                        listener.onAvatarSelected(index);
                    }
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(head, params);
        }
        setContentView(grid);
    }

    public void setOnAvatarSelectedListener(OnAvatarSelectedListener listener) {
        this.listener = listener;
    }
}
