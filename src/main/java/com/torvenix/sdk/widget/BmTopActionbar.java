/*
 * Builds the bar in code, with no layout resource. The constructor creates and places the three
 * children. Callers then set the title texts, their colours and the back icon through the setters.
 * The getters expose the back button and the right link themselves.
 */
package com.torvenix.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvenix.sdk.utils.DensityUtils;

/** A screen's title bar: a back button on the left, the title in the middle, an optional link on the right. */
public class BmTopActionbar extends RelativeLayout {
    private final ImageButton leftBtn;
    private final TextView middleTitle;
    private final TextView rightTitle;

    public BmTopActionbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        // One 10dp padding, converted to pixels once, serves both clickable children and enlarges
        // their touch areas.
        int pad = DensityUtils.dp2px(context, 10);
        leftBtn = new ImageButton(context);
        // Transparent, so the white bar shows through instead of the button's default background.
        leftBtn.setBackgroundColor(Color.TRANSPARENT);
        leftBtn.setPadding(pad, pad, pad, pad);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_VERTICAL);
        addView(leftBtn, lp);
        middleTitle = new TextView(context);
        middleTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        middleTitle.setGravity(Gravity.CENTER);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred in the whole bar rather than between the side children, so the title stays at
        // mid-width whatever the widths of the sides are.
        lp.addRule(CENTER_IN_PARENT);
        addView(middleTitle, lp);
        rightTitle = new TextView(context);
        rightTitle.setPadding(pad, pad, pad, pad);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(rightTitle, lp);
    }

    /** colorResId is a colour resource, e.g. from ResourceUtils.getColorId. */
    public void setMiddleTitle(String title, int colorResId) {
        middleTitle.setText(title);
        // getColor takes a resource id, not a colour value; passing a raw colour such as
        // 0xFF000000 makes the lookup throw Resources.NotFoundException.
        middleTitle.setTextColor(getResources().getColor(colorResId));
    }

    public void setRightTitle(String title, int colorResId) {
        rightTitle.setText(title);
        rightTitle.setTextColor(getResources().getColor(colorResId));
    }

    public TextView getRightTitle() {
        return rightTitle;
    }

    public void setLeftBtnResource(int drawableResId) {
        leftBtn.setImageResource(drawableResId);
    }

    public ImageButton getLeftBtn() {
        return leftBtn;
    }
}
