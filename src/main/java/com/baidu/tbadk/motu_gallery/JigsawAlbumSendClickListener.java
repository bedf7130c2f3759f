/*
 * On click, calls the activity's sendAndFinish to send the current selection and close the screen.
 */
package com.baidu.tbadk.motu_gallery;

import android.view.View;

class JigsawAlbumSendClickListener implements View.OnClickListener {
    final JigsawAlbumActivity activity;

    JigsawAlbumSendClickListener(JigsawAlbumActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.sendAndFinish();
    }
}
