// Stand-in for the host app's navigation bar; not the real one.
package com.baidu.tbadk.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.tbadk.BaseActivity;

/**
 * A row: the left controls, the title, the right controls.
 */
public class NavigationBar extends LinearLayout {
    public enum ControlAlign {HORIZONTAL_LEFT, HORIZONTAL_RIGHT}

    public enum ControlType {BACK_BUTTON}

    /** The skin type of the night skin; any other is the day skin. */
    public static final int SKIN_NIGHT = 1;
    private final TextView title;

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        title = new TextView(context);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        onChangeSkinType(null, 0);
    }

    public View addSystemImageButton(ControlAlign align, ControlType type, View.OnClickListener listener) {
        Button back = new Button(getContext());
        back.setText("Back");
        return addControl(align, back, listener);
    }

    public View addCustomView(ControlAlign align, int layoutId, View.OnClickListener listener) {
        return addControl(align, LayoutInflater.from(getContext()).inflate(layoutId, this, false), listener);
    }

    private View addControl(ControlAlign align, View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
        addView(view, align == ControlAlign.HORIZONTAL_LEFT ? indexOfChild(title) : getChildCount());
        return view;
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    public void onChangeSkinType(BaseActivity.PageContext context, int skinType) {
        boolean night = skinType == SKIN_NIGHT;
        setBackgroundColor(night ? 0xFF1E1E1E : 0xFFF2F2F2);
        title.setTextColor(night ? 0xFFE0E0E0 : 0xFF202020);
    }
}
