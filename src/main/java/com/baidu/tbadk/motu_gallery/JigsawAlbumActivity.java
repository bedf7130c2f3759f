/*
 * Reads the device's photos from the media store, groups them by the folder part of each file
 * path, and shows one row per folder with a thumbnail decoded off the UI thread. refresh builds
 * the folder and photo lists locally and swaps them in whole; LoadImageThread walks arrayDirList,
 * fills the adapter's thumbnail map and asks the UI thread to redraw. The selection lives in the
 * shared JigsawPhotoManager, so onResume redraws the strip and count text from it. A finished
 * photo grid closes this screen through sendAndFinish, which needs two photos.
 */
package com.baidu.tbadk.motu_gallery;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.tbadk.BaseActivity;
import com.baidu.tbadk.core.view.NavigationBar;
import com.baidu.tieba.pluginMotu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The folders of the device's photos for the jigsaw picker, one row each, with the strip of
 * selected photos. A row opens that folder's photos in JigsawAlbumListActivity.
 */
public class JigsawAlbumActivity extends BaseActivity {
    AlbumAdapter adapter;
    /** One entry per folder, in order of first appearance; a photo's type indexes it. */
    List<ImageUriInfo> arrayDirList = new ArrayList<ImageUriInfo>();
    /**
     * Every photo of every folder, in cursor order; each one's type indexes arrayDirList.
     */
    List<ImageUriInfo> arraylist = new ArrayList<ImageUriInfo>();
    /** Set once a row has opened the photo grid, so that quick repeated taps open it only once. */
    boolean isLeaveActivity = false;
    /**
     * The album tests wait for this to be non-null as their sign that the folder list has loaded.
     */
    LoadImageThread mLoadImageThread;
    /**
     * Built on the main looper, so its messages are handled on the UI thread whichever thread
     * sends them.
     */
    Handler mHandler = new Handler(Looper.getMainLooper(), new JigsawAlbumHandlerCallback(this));
    Runnable mRunnable = new JigsawAlbumRefreshTask(this);
    JigsawPhotoManager photoManager;
    LinearLayout selectedLl;
    TextView tv_selected;
    private NavigationBar mNavigationBar = null;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.motu_albums_activity);
        this.photoManager = JigsawPhotoManager.getSingleton();
        this.tv_selected = (TextView) findViewById(R.id.jigsaw_selected_text);
        this.selectedLl = (LinearLayout) findViewById(R.id.selected_ll);
        this.adapter = new AlbumAdapter();
        ListView list = (ListView) findViewById(R.id.jigsaw_album_list);
        list.setAdapter(this.adapter);
        list.setOnItemClickListener(new JigsawAlbumItemClickListener(this));
        this.mNavigationBar = (NavigationBar) findViewById(R.id.view_navigation_bar);
        this.mNavigationBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON, new JigsawAlbumBackClickListener(this));
        Button button = (Button) this.mNavigationBar.addCustomView(NavigationBar.ControlAlign.HORIZONTAL_RIGHT, R.layout.widget_nb_item_textbtn, new JigsawAlbumSendClickListener(this));
        button.setText(R.string.jigsaw_start);
        // Queued rather than handled here: the callback sees message 1 only after onCreate has
        // returned and the list has its adapter.
        this.mHandler.sendEmptyMessage(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on every return, so a row can open the photo grid again after coming back from
        // it.
        this.isLeaveActivity = false;
        // The strip is rebuilt, as the photo grid may have changed the selection.
        this.selectedLl.removeAllViews();
        for (Uri uri : this.photoManager.getPhotoSelectedList(getPageContext().getContext())) {
            SelectedItem selectedItem = new SelectedItem(getPageContext().getContext());
            selectedItem.setLayoutParams(new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.ds152), (int) getResources().getDimension(R.dimen.ds164)));
            // A photo that can't be decoded gets no thumbnail in the strip but stays selected, so
            // the count text below still includes it.
            if (selectedItem.load(uri)) {
                selectedItem.setOnClickListener(new JigsawAlbumSelectedClickListener(this, selectedItem));
                this.selectedLl.addView(selectedItem);
            }
        }
        this.tv_selected.setText(this.photoManager.getSelectedString(getPageContext().getContext()));
    }

    /**
     * Runs on the loader thread: reads the device's photos and groups them by folder.
     */
    void refresh() {
        // The lists are built locally and assigned at the end, so the fields are only ever
        // replaced whole, never filled in place.
        List<ImageUriInfo> dirs = new ArrayList<ImageUriInfo>();
        List<ImageUriInfo> photos = new ArrayList<ImageUriInfo>();
        Map<String, Integer> dirTypes = new HashMap<String, Integer>();
        // Only the id and file path are read, in the provider's default order, which sets the
        // order of the folder rows.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    long imageId = cursor.getLong(0);
                    String path = cursor.getString(1);
                    // For /sdcard/DCIM/Camera/a.jpg the folder key is /sdcard/DCIM/Camera; the row
                    // later shows only Camera.
                    String dir = path.substring(0, path.lastIndexOf("/"));
                    Integer type = dirTypes.get(dir);
                    // First photo of a new folder: the folder takes the next index, so a.jpg in
                    // Camera, b.jpg in Pictures and c.jpg in Camera get types 0, 1, 0, and the
                    // Camera row carries a.jpg's id.
                    if (type == null) {
                        type = dirs.size();
                        dirTypes.put(dir, type);
                        dirs.add(new ImageUriInfo(type, dir, imageId));
                    }
                    photos.add(new ImageUriInfo(type, path, imageId));
                }
            } finally {
                // Closed in finally so the cursor is released even when a row's path can't be
                // split.
                cursor.close();
            }
        }
        this.arrayDirList = dirs;
        this.arraylist = photos;
    }

    /**
     * With at least two photos selected, closes with RESULT_OK; the selection stays with the
     * photo manager for the host to read.
     */
    final void sendAndFinish() {
        // Two is the least a collage takes; with fewer the screen stays open and only shows a
        // toast.
        if (this.photoManager.getCountSelected(getPageContext().getContext()) >= 2) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        ToastMaker.showToastLong(R.string.jigsaw_2_least);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo grid has started the collage.
        if (requestCode == 10 && resultCode == JigsawAlbumListActivity.RESULT_DONE) {
            sendAndFinish();
        }
    }

    /**
     * Decodes the folders' thumbnails off the UI thread and has the list redrawn on it as each
     * one is ready.
     */
    class LoadImageThread extends Thread {
        /**
         * One shared Runnable is enough: notifyDataSetChanged must run on the UI thread and
         * re-reads every stored thumbnail, so each post redraws all that are ready.
         */
        private final Runnable redraw = new Runnable() {
            @Override
            public void run() {
                JigsawAlbumActivity.this.adapter.notifyDataSetChanged();
            }
        };

        @Override
        public void run() {
            // Same width as the strip's thumbnails; ImageFile.decode divides the photo's width by
            // it, so if it came to 152 pixels a 4000-pixel-wide photo gives 26, rounded down to a
            // sample size of 16.
            int width = (int) getResources().getDimension(R.dimen.ds152);
            for (ImageUriInfo dir : JigsawAlbumActivity.this.arrayDirList) {
                // Stops once the screen is destroyed, so no more photos are decoded for a list
                // that is gone.
                if (isDestroyed()) {
                    return;
                }
                // A folder whose first photo can't be decoded gets no entry, and its row stays
                // without an image.
                Bitmap bitmap = JigsawAlbumActivity.this.photoManager.getBitmap(getPageContext().getContext(), dir, width);
                if (bitmap != null) {
                    // Keyed by type, which equals the folder's index, so getView finds it from the
                    // row's item.
                    JigsawAlbumActivity.this.adapter.thumbnails.put(dir.type, bitmap);
                    runOnUiThread(this.redraw);
                }
            }
        }
    }

    /**
     * Shows no rows until setList has been given a list. Thumbnails are written on the loader
     * thread and read in getView on the UI thread, hence the concurrent map.
     */
    class AlbumAdapter extends BaseAdapter {
        List<ImageUriInfo> mList;
        /** Folder thumbnails by the folder's type. */
        final Map<Integer, Bitmap> thumbnails = new ConcurrentHashMap<Integer, Bitmap>();

        void setList(List<ImageUriInfo> list) {
            this.mList = list;
        }

        @Override
        public int getCount() {
            return this.mList == null ? 0 : this.mList.size();
        }

        @Override
        public Object getItem(int i) {
            return this.mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A recycled row view is reused as is; its name and image are both set below, so
            // nothing of an earlier folder stays on it.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.motu_albums_item, viewGroup, false);
            }
            // The name is the last path segment, Camera for /sdcard/DCIM/Camera; a thumbnail not
            // loaded yet is null, which clears any image left on a reused view.
            ImageUriInfo info = this.mList.get(position);
            ((TextView) view.findViewById(R.id.jigsaw_album_name)).setText(info.path.substring(info.path.lastIndexOf("/") + 1));
            ((ImageView) view.findViewById(R.id.jigsaw_album_thumb)).setImageBitmap(this.thumbnails.get(info.type));
            return view;
        }
    }
}
