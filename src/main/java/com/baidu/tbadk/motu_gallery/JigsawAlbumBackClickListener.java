/*
 * Finishes the album activity when the back view is clicked, closing the album screen without
 * sending anything.
 */
package com.baidu.tbadk.motu_gallery;

import android.view.View;

class JigsawAlbumBackClickListener implements View.OnClickListener {
    final JigsawAlbumActivity activity;

    JigsawAlbumBackClickListener(JigsawAlbumActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.finish();
    }
}
