/*
 * Image view that draws a selection icon in its bottom-right corner once a non-null bitmap is set.
 * It picks the selected or unselected drawable from a flag that callers toggle through
 * setIsSelected.
 */
package com.baidu.tbadk.motu_gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.baidu.adp.lib.util.n;
import com.baidu.tbadk.core.util.ay;
import com.baidu.tieba.pluginMotu.R;

public class FrameImageView extends ImageView {

    private static int mSkinMode = -1;
    private boolean isSelected = false;
    private int iconLeft = 0;
    private int iconTop = 0;
    /**
     * Only setImageBitmap updates this flag, so the icon appears only after a non-null bitmap was
     * passed there.
     */
    private boolean isLoaded = false;

    public FrameImageView(Context context) {
        super(context);
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
        // Redraws so that onDraw fetches the icon matching the new state.
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Anchor for the icon's bottom-right corner, inset from the right and bottom edges by the
        // n.dip2px result; for a 100-wide view and a result of 10, iconLeft is 90.
        iconLeft = (r - l) - n.dip2px(getContext(), 5.0F);
        iconTop = (b - t) - n.dip2px(getContext(), 5.0F);
    }

    private Bitmap getSelectIcon() {

        int resId = isSelected ? R.drawable.but_posts_fit_select_s : R.drawable.but_posts_fit_select_n;
        return ay.ck(resId);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (bm != null) {
            isLoaded = true;
        } else {
            isLoaded = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap selectIcon = getSelectIcon();
        if (selectIcon == null) {
            return;
        }
        if (isLoaded) {
            // Subtracts the icon size so its bottom-right corner sits on the anchor; a 30-wide
            // icon with iconLeft 90 starts at x 60.
            canvas.drawBitmap(selectIcon, iconLeft - selectIcon.getWidth(), iconTop - selectIcon.getHeight(), null);
        }
    }
}
