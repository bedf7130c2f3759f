/*
 * Shows a grid of photos from the shared JigsawPhotoManager singleton and lets the user tap photos
 * into a horizontal strip of selected thumbnails, returning RESULT_DONE once at least two are
 * picked. Grid cells are FrameImageViews cached by position in linkedHashMap. onScroll stores the
 * first visible position in a static field, and a daemon DownloadRunnable started in onResume
 * polls that field, decodes up to twenty cached cells from there and posts each bitmap to mHandler
 * on the main thread. onPause stops that thread and clears the current window, so each resume
 * starts a fresh loader.
 */
package com.baidu.tbadk.motu_gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.tbadk.BaseActivity;
import com.baidu.tbadk.core.view.NavigationBar;
import com.baidu.tieba.pluginMotu.R;

import java.util.List;

public class JigsawAlbumListActivity extends BaseActivity implements AbsListView.OnScrollListener {
    /**
     * Capacity handed to the position-to-view cache created below.
     */
    private static final int BUFFER_IMAGE_NUMBER = 50;
    /**
     * Size of the window the loader and clearBitmapRef work on, counted from currentPosition and
     * clipped to the photo count.
     */
    private static final int LOAD_IMAGE_NUMBER = 20;
    public static final int RESULT_DONE = 2;
    /**
     * Written by onScroll on the main thread and read by the loader thread; volatile makes each
     * new scroll position visible to the loader without locking.
     */
    private static volatile int currentPosition = 0;
    /**
     * Snapshot the loader takes before a batch; a mismatch with currentPosition means the user
     * scrolled and the batch should stop.
     */
    private static volatile int preCurrentPosition = 0;
    /**
     * Static so setExit works without an instance; onStart finishes the activity when it is set
     * and resets it.
     */
    private static boolean isExit = false;
    /**
     * Guards sendAndFinish so a second tap cannot finish twice; reset on every onResume.
     */
    private static boolean nextAble = true;
    ImageAdapter adapter;
    private GridView grid;
    HorizontalScrollView hsv;
    DownloadRunnable mDownloadRunnable;
    JigsawPhotoManager photoManager;
    LinearLayout selectedLl;
    TextView tv_selected;
    /**
     * Position-to-cell cache filled by getView and handleDownloadMessage and read by the loader
     * thread as well as the main thread.
     */
    private ViewphotoLinkedHashMap linkedHashMap = new ViewphotoLinkedHashMap(BUFFER_IMAGE_NUMBER);
    private NavigationBar mNavigationBar = null;
    int columWidth = 0;
    int oneDip = 0;
    /**
     * Set on each resume and cleared by the first getView call after it.
     */
    private boolean ignoreOnce = false;
    /**
     * Created with no looper argument, so it runs on the thread that builds the activity; message
     * what 0 carries a grid position in arg1 and a Bitmap in obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    JigsawAlbumListActivity.this.handleDownloadMessage(message.arg1, (Bitmap) message.obj);
                    return;
                default:
                    return;
            }
        }
    };

    public static void setExit(boolean exit) {
        isExit = exit;
    }

    public boolean isExit() {
        return isExit;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Closes the screen when an exit was requested or the manager has no photos; the flag is
        // reset so the next instance is not closed as well.
        if (isExit() || this.photoManager.getCount() == 0) {
            isExit = false;
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setSwipeBackEnabled(false);
        setContentView(R.layout.motu_albums_list_activity);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.tv_selected = (TextView) findViewById(R.id.jigsaw_selected_text);
        this.oneDip = (int) getResources().getDimension(R.dimen.ds2);
        // Three columns sharing the width left after sixteen ds2 units of spacing, e.g. 1080 px
        // wide and oneDip 2 gives (1080 - 32) / 3 = 349 px per cell.
        this.columWidth = (displayMetrics.widthPixels - (this.oneDip * 16)) / 3;
        this.photoManager = JigsawPhotoManager.getSingleton();
        this.adapter = new ImageAdapter(getPageContext().getContext());
        this.grid = (GridView) findViewById(R.id.jigsaw_grid);
        this.grid.setAdapter(this.adapter);
        this.grid.setOnScrollListener(this);
        this.mNavigationBar = (NavigationBar) findViewById(R.id.view_navigation_bar);
        this.mNavigationBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JigsawAlbumListActivity.this.finish();
            }
        });
        // The right-hand text button submits the selection through sendAndFinish.
        Button button = (Button) this.mNavigationBar.addCustomView(NavigationBar.ControlAlign.HORIZONTAL_RIGHT, R.layout.widget_nb_item_textbtn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JigsawAlbumListActivity.this.sendAndFinish();
            }
        });
        button.setText(R.string.jigsaw_start);
        this.selectedLl = (LinearLayout) findViewById(R.id.selected_ll);
        this.hsv = (HorizontalScrollView) findViewById(R.id.hsv);
        this.mNavigationBar.setTitleText(this.photoManager.getDirTitle());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new loader thread is started on every resume because onPause stops the previous one;
        // as a daemon it does not keep the process alive.
        this.ignoreOnce = true;
        nextAble = true;
        this.mDownloadRunnable = new DownloadRunnable();
        Thread thread = new Thread(this.mDownloadRunnable);
        thread.setDaemon(true);
        thread.start();
        // Counter and strip are rebuilt from the manager, since the selection may have changed
        // while the screen was hidden.
        this.tv_selected.setText(this.photoManager.getSelectedString(getPageContext().getContext()));
        refreshSelectedPhotos();
    }

    public void onChangeSkinType(int skinType) {
        this.mNavigationBar.onChangeSkinType(getPageContext(), skinType);
    }

    @Override
    public void onDestroy() {
        this.linkedHashMap.clear();
        super.onDestroy();
    }

    /**
     * Rebuilds the strip from scratch out of the manager's list; a photo whose thumbnail fails to
     * load gets no strip item, and tapping an item goes through removeImage so the grid cell is
     * cleared too.
     */
    private void refreshSelectedPhotos() {
        this.selectedLl.removeAllViews();
        List<Uri> photoSelectedList = this.photoManager.getPhotoSelectedList(getPageContext().getContext());
        for (int i = 0; i < photoSelectedList.size(); i++) {
            final Uri uri = photoSelectedList.get(i);
            final SelectedItem selectedItem = new SelectedItem(getPageContext().getContext());
            int width = (int) getResources().getDimension(R.dimen.ds152);
            int height = (int) getResources().getDimension(R.dimen.ds164);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            layoutParams.setMargins(0, 0, 0, 0);
            selectedItem.setLayoutParams(layoutParams);
            if (selectedItem.load(uri)) {
                this.selectedLl.addView(selectedItem);
                selectedItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        removeImage(selectedItem.getUri());
                    }
                });
            }
        }
    }

    /**
     * Removes every strip item for the uri, clears the frame of its cached grid cell, drops it
     * from the manager and refreshes the counter; a null uri changes nothing.
     */
    final void removeImage(Uri uri) {
        if (uri != null) {
            for (int i = 0; i < this.selectedLl.getChildCount(); i++) {
                View childAt = this.selectedLl.getChildAt(i);
                if ((childAt instanceof SelectedItem) && uri.equals(((SelectedItem) childAt).getUri())) {
                    this.selectedLl.removeView(childAt);
                }
            }
            int position = this.photoManager.getPosition(uri);
            // A negative position means the uri has no grid index, so there is no cell to update.
            if (position >= 0) {
                FrameImageView frameImageView = (FrameImageView) this.linkedHashMap.get(position);
                if (frameImageView != null) {
                    frameImageView.setIsSelected(false);
                }
            }
            this.photoManager.removeSelected(getPageContext().getContext(), uri);
            this.tv_selected.setText(this.photoManager.getSelectedString(getPageContext().getContext()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The loader is stopped before clearing so it cannot refill cells mid-clear;
        // clearBitmapRef drops the drawables in the current window and resets their tags, so after
        // resume the loader decodes them again.
        this.mDownloadRunnable.stopRequest();
        clearBitmapRef();
        System.gc();
        if (this.mDownloadRunnable != null) {
            this.mDownloadRunnable.stopRequest();
        }
    }

    /**
     * Runs on the main thread; a cached cell gets the bitmap, otherwise a plain ImageView is made
     * and cached. The "bitmap" tag marks the position as loaded so the loader skips it.
     */
    final void handleDownloadMessage(int position, Bitmap bitmap) {
        ImageView imageView;
        if (this.linkedHashMap.containsKey(position)) {
            imageView = this.linkedHashMap.get(position);
            this.linkedHashMap.get(position).setImageBitmap(bitmap);
        } else {
            imageView = new ImageView(getPageContext().getContext());
            imageView.setImageBitmap(bitmap);
            this.linkedHashMap.put(position, imageView);
        }
        imageView.setTag("bitmap");
    }

    public class DownloadRunnable implements Runnable {
        private Thread runThread;
        /**
         * Set from the main thread by stopRequest and polled by the loop, hence volatile.
         */
        private volatile boolean stopRequested;

        public DownloadRunnable() {
            this.stopRequested = false;
        }

        @Override
        public void run() {
            // Recorded so stopRequest can interrupt a sleep; if stopRequest runs before this line,
            // the flag alone still ends the loop.
            this.runThread = Thread.currentThread();
            while (!this.stopRequested) {
                int count = JigsawAlbumListActivity.LOAD_IMAGE_NUMBER;
                // Clips the window to the remaining photos, e.g. 45 photos and currentPosition 30
                // give count 15, covering positions 30 to 44.
                if (JigsawAlbumListActivity.currentPosition + JigsawAlbumListActivity.LOAD_IMAGE_NUMBER > JigsawAlbumListActivity.this.photoManager.getCount()) {
                    count = JigsawAlbumListActivity.this.photoManager.getCount() - JigsawAlbumListActivity.currentPosition;
                }
                // Nothing is decoded until getView has cached at least one cell.
                if (JigsawAlbumListActivity.this.linkedHashMap.size() != 0) {
                    // The batch loop below keeps running only while currentPosition still equals
                    // this snapshot, so a scroll cuts it short and the next pass starts from the
                    // new window.
                    JigsawAlbumListActivity.preCurrentPosition = JigsawAlbumListActivity.currentPosition;
                    // Load thumbnails for the visible range until the user scrolls elsewhere
                    for (int position = JigsawAlbumListActivity.preCurrentPosition; position < JigsawAlbumListActivity.preCurrentPosition + count && JigsawAlbumListActivity.preCurrentPosition == JigsawAlbumListActivity.currentPosition; position++) {
                        try {
                            // Only cells already cached and not yet tagged "bitmap" are decoded; a
                            // fresh cell carries its Integer position as tag and a cleared one
                            // carries "", so both count as unloaded.
                            if (JigsawAlbumListActivity.this.linkedHashMap.containsKey(position) && !JigsawAlbumListActivity.this.linkedHashMap.get(position).getTag().toString().equals("bitmap")) {
                                try {
                                    ImageUriInfo info = JigsawAlbumListActivity.this.photoManager.getPosition(position);
                                    // Decoding happens on this background thread, sized by the
                                    // column width.
                                    Bitmap bitmap = JigsawAlbumListActivity.this.photoManager.getBitmap(JigsawAlbumListActivity.this.getPageContext().getContext(), info, JigsawAlbumListActivity.this.columWidth);
                                    if (bitmap != null) {
                                        // The bitmap is handed to the main-thread handler because
                                        // views may only be changed on that thread.
                                        Message message = new Message();
                                        message.obj = bitmap;
                                        message.arg1 = position;
                                        message.what = 0;
                                        JigsawAlbumListActivity.this.mHandler.sendMessage(message);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (OutOfMemoryError e2) {
                            e2.printStackTrace();
                        }
                    }
                    // Sleeps only after a full batch with no scroll; after a scroll the next pass
                    // begins at once.
                    if (JigsawAlbumListActivity.preCurrentPosition == JigsawAlbumListActivity.currentPosition) {
                        try {
                            Thread.sleep(300L);
                        } catch (InterruptedException e3) {
                            // Restores the interrupt status; the loop then ends because
                            // stopRequest set the flag before interrupting.
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            }
        }

        /**
         * Sets the flag and wakes a sleeping loader; the flag is checked only between batches, so
         * one batch may still finish.
         */
        public void stopRequest() {
            this.stopRequested = true;
            if (this.runThread != null) {
                this.runThread.interrupt();
            }
        }
    }

    /**
     * Walks the same window the loader uses, e.g. 45 photos and currentPosition 30 clear positions
     * 30 to 44.
     */
    private void clearBitmapRef() {
        int count = LOAD_IMAGE_NUMBER;
        if (currentPosition + LOAD_IMAGE_NUMBER > this.photoManager.getCount()) {
            count = this.photoManager.getCount() - currentPosition;
        }
        if (this.linkedHashMap.size() != 0) {
            for (int position = currentPosition; position < currentPosition + count; position++) {
                if (this.linkedHashMap.containsKey(position)) {
                    this.linkedHashMap.get(position).setImageDrawable(null);
                    this.linkedHashMap.get(position).setTag("");
                }
            }
        }
    }

    final void sendAndFinish() {
        // At least two photos must be selected; otherwise a toast is shown and the screen stays.
        if (JigsawPhotoManager.getSingleton().getPhotoSelectedList(getPageContext().getContext()).size() >= 2) {
            // After the first accepted tap nextAble stays false until onResume, so repeated taps
            // are ignored.
            if (nextAble) {
                nextAble = false;
                setResult(RESULT_DONE);
                finish();
                return;
            }
            return;
        }
        ToastMaker.showToastLong(R.string.jigsaw_2_least);
    }

    /**
     * Count and items come from the photo manager; convertView is ignored and each position gets
     * one FrameImageView, built once and then reused from the cache.
     */
    class ImageAdapter extends BaseAdapter {
        Context mContext;

        public ImageAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return JigsawAlbumListActivity.this.photoManager.getCount();
        }

        @Override
        public Object getItem(int i) {
            return JigsawAlbumListActivity.this.photoManager.getPosition(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            final ImageUriInfo info = JigsawAlbumListActivity.this.photoManager.getPosition(position);
            final FrameImageView frameImageView = JigsawAlbumListActivity.this.linkedHashMap.containsKey(position) ? (FrameImageView) JigsawAlbumListActivity.this.linkedHashMap.get(position) : new FrameImageView(this.mContext);
            if (!JigsawAlbumListActivity.this.linkedHashMap.containsKey(position)) {
                frameImageView.setLayoutParams(new AbsListView.LayoutParams(JigsawAlbumListActivity.this.columWidth, JigsawAlbumListActivity.this.columWidth));
                // An Integer tag marks the cell as not yet loaded for the loader.
                frameImageView.setTag(position);
                frameImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                frameImageView.setPadding(JigsawAlbumListActivity.this.oneDip, JigsawAlbumListActivity.this.oneDip, JigsawAlbumListActivity.this.oneDip, JigsawAlbumListActivity.this.oneDip);
                frameImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final FrameImageView clickedView = (FrameImageView) view;
                        int countSelected = JigsawAlbumListActivity.this.photoManager.getCountSelected(JigsawAlbumListActivity.this.getPageContext().getContext());
                        // Ten is the selection limit; a photo outside the allowed scale range is
                        // refused before any selection state changes.
                        if (countSelected >= 10) {
                            ToastMaker.showToastShort(R.string.jigsaw_image_most);
                        } else if (!ImageFile.inScaleRange(info.path)) {
                            ToastMaker.showToastShort(R.string.photo_size_scale_range_error);
                        } else {
                            // The content uri is built from the media image id under the external
                            // images collection.
                            final Uri uri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + info.imageId);
                            boolean isSelected = JigsawAlbumListActivity.this.photoManager.getIsSelected(uri);
                            // Tapping an already selected photo deselects it through removeImage.
                            if (isSelected) {
                                JigsawAlbumListActivity.this.removeImage(uri);
                                return;
                            }
                            final SelectedItem selectedItem = new SelectedItem(JigsawAlbumListActivity.this.getPageContext().getContext());
                            int size = (int) ImageAdapter.this.mContext.getResources().getDimension(R.dimen.ds152);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                            // Square item with a left margin of one tenth of its side, e.g. a 150
                            // px side gives a 15 px gap.
                            layoutParams.setMargins(size / 10, 0, 0, 0);
                            selectedItem.setLayoutParams(layoutParams);
                            try {
                                isSelected = selectedItem.load(uri);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                                return;
                            }
                            if (isSelected) {
                                // The strip and counter change only when the manager accepts the
                                // uri; the cell frame is set either way.
                                if (JigsawAlbumListActivity.this.photoManager.addSelected(JigsawAlbumListActivity.this.getPageContext().getContext(), uri)) {
                                    JigsawAlbumListActivity.this.selectedLl.addView(selectedItem);
                                    JigsawAlbumListActivity.this.tv_selected.setText(JigsawAlbumListActivity.this.photoManager.getSelectedString(JigsawAlbumListActivity.this.getPageContext().getContext()));
                                }
                                clickedView.setIsSelected(true);
                                selectedItem.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View itemView) {
                                        // This item removes itself directly instead of through
                                        // removeImage, clearing only the frame of the cell that
                                        // was tapped.
                                        JigsawAlbumListActivity.this.photoManager.removeSelected(JigsawAlbumListActivity.this.getPageContext().getContext(), selectedItem.getUri());
                                        clickedView.setIsSelected(false);
                                        JigsawAlbumListActivity.this.selectedLl.removeView(itemView);
                                        JigsawAlbumListActivity.this.tv_selected.setText(JigsawAlbumListActivity.this.photoManager.getSelectedString(JigsawAlbumListActivity.this.getPageContext().getContext()));
                                    }
                                });
                            } else {
                                ToastMaker.showToastLong(R.string.open_error);
                            }
                            JigsawAlbumListActivity.this.selectedLl.invalidate();
                            JigsawAlbumListActivity.this.hsv.invalidate();
                            // A large positive velocity scrolls the strip toward its end, where
                            // the new item was added.
                            JigsawAlbumListActivity.this.hsv.fling(10000);
                        }
                    }
                });
                JigsawAlbumListActivity.this.linkedHashMap.put(position, frameImageView);
            }
            if (JigsawAlbumListActivity.this.ignoreOnce) {
                JigsawAlbumListActivity.this.ignoreOnce = false;
            }
            // Frame state is re-derived from the manager on every bind, since cached cells outlive
            // selection changes made through the strip.
            if (info == null || !JigsawPhotoManager.getSingleton().getIsSelected(info.uri)) {
                frameImageView.setIsSelected(false);
            } else {
                frameImageView.setIsSelected(true);
            }
            return frameImageView;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Sole writer of currentPosition; the loader reads it to choose its next window.
        currentPosition = firstVisibleItem;
    }
}
