/*
 * Opens the photo list for a tapped album directory. It rebuilds the photo manager's contents from
 * the images whose type matches the directory's type and sets the directory title. It then
 * launches JigsawAlbumListActivity unless a launch is already flagged.
 */
package com.baidu.tbadk.motu_gallery;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class JigsawAlbumItemClickListener implements AdapterView.OnItemClickListener {
    final JigsawAlbumActivity activity;

    JigsawAlbumItemClickListener(JigsawAlbumActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        int dirType = this.activity.adapter.mList.get(position).type;
        this.activity.photoManager.removeAll();
        // If the type is not below the directory count, the manager stays empty and no title is
        // set, but the list screen still opens.
        if (dirType < this.activity.arrayDirList.size()) {
            for (ImageUriInfo info : this.activity.arraylist) {
                if (info != null && info.type == dirType) {
                    this.activity.photoManager.add(info);
                }
            }
            // The title is the path after its last slash, so /sdcard/DCIM gives DCIM.
            String dirTitle = this.activity.adapter.mList.get(position).path.substring(this.activity.arrayDirList.get(position).path.lastIndexOf("/") + 1);
            this.activity.photoManager.setDirTitle(dirTitle);
        }
        // The flag blocks a second launch, such as from a quick double tap, while it stays set;
        // request code 10 tags the result.
        if (!this.activity.isLeaveActivity) {
            this.activity.startActivityForResult(new Intent(this.activity.getPageContext().getPageActivity(), JigsawAlbumListActivity.class), 10);
            this.activity.isLeaveActivity = true;
        }
    }
}
