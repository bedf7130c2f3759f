/*
 * Runs the album's reload on the activity's handler in two steps. Message 1 empties the adapter
 * and runs the activity's refresh runnable on a new thread. Message 2 starts a thumbnail-loading
 * thread and shows arrayDirList in the adapter. Any other message code is ignored but still
 * reported as handled.
 */
package com.baidu.tbadk.motu_gallery;

import android.os.Handler;
import android.os.Message;

class JigsawAlbumHandlerCallback implements Handler.Callback {
    final JigsawAlbumActivity activity;

    JigsawAlbumHandlerCallback(JigsawAlbumActivity activity) {
        this.activity = activity;
    }

    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Clear the list and reload the directories in the background
                this.activity.adapter.setList(null);
                this.activity.adapter.notifyDataSetChanged();
                new Thread(this.activity.mRunnable).start();
                break;
            case 2:
                // Directories loaded: start loading thumbnails and show the list
                this.activity.mLoadImageThread = this.activity.new LoadImageThread();
                // As a daemon, the thumbnail thread does not keep the JVM alive on its own.
                this.activity.mLoadImageThread.setDaemon(true);
                this.activity.mLoadImageThread.start();
                this.activity.adapter.setList(this.activity.arrayDirList);
                this.activity.adapter.notifyDataSetChanged();
                break;
        }
        return true;
    }
}
