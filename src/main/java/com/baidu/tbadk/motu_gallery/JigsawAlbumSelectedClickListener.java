/*
 * Removes one selected photo and its view from the selected strip when that view is clicked.
 */
package com.baidu.tbadk.motu_gallery;

import android.view.View;

class JigsawAlbumSelectedClickListener implements View.OnClickListener {
    final JigsawAlbumActivity activity;
    private final SelectedItem item;

    JigsawAlbumSelectedClickListener(JigsawAlbumActivity activity, SelectedItem item) {
        this.activity = activity;
        this.item = item;
    }

    public void onClick(View v) {
        // The manager is updated before the summary text is rebuilt, so the text already excludes
        // this photo.
        this.activity.photoManager.removeSelected(this.activity.getPageContext().getPageActivity(), this.item.getUri());
        this.activity.selectedLl.removeView(v);
        this.activity.tv_selected.setText(this.activity.photoManager.getSelectedString(this.activity.getPageContext().getPageActivity()));
    }
}
