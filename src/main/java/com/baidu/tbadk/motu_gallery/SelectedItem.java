package com.baidu.tbadk.motu_gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.baidu.tieba.pluginMotu.R;

/**
 * A thumbnail in the strip of selected photos.
 */
public class SelectedItem extends ImageView {
    private Uri uri;

    public SelectedItem(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * Shows a small copy of the photo; false when it can't be opened or decoded.
     */
    public boolean load(Uri uri) {
        // The same width that onResume gives the strip's cells.
        Bitmap bitmap = ImageFile.decode(getContext(), uri, (int) getResources().getDimension(R.dimen.ds152));
        if (bitmap == null) {
            return false;
        }
        // Set only after a successful decode, so getUri stays null for a view whose load failed.
        this.uri = uri;
        setImageBitmap(bitmap);
        return true;
    }

    public Uri getUri() {
        return uri;
    }
}
