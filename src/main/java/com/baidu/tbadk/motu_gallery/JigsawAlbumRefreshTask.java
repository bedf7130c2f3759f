/*
 * Runs the activity's directory refresh off the main thread, then posts message 2 so the handler
 * shows the results.
 */
package com.baidu.tbadk.motu_gallery;

class JigsawAlbumRefreshTask implements Runnable {
    final JigsawAlbumActivity activity;

    JigsawAlbumRefreshTask(JigsawAlbumActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.refresh();
        this.activity.mHandler.sendMessage(this.activity.mHandler.obtainMessage(2));
    }
}
