package com.baidu.tbadk.motu_gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.baidu.tieba.pluginMotu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of the folder being shown, and the selection, which is kept across folders in the
 * order picked and stays here for the host to read.
 */
public class JigsawPhotoManager {
    private static JigsawPhotoManager singleton;
    private final List<ImageUriInfo> photos = new ArrayList<ImageUriInfo>();
    private final List<Uri> selected = new ArrayList<Uri>();
    private String dirTitle;

    /**
     * Synchronized, so threads racing on the first call still share one instance.
     */
    public static synchronized JigsawPhotoManager getSingleton() {
        if (singleton == null) {
            singleton = new JigsawPhotoManager();
        }
        return singleton;
    }

    /**
     * Only the folder's photos are cleared; the selection is kept across folders.
     */
    public void removeAll() {
        photos.clear();
    }

    public void add(ImageUriInfo info) {
        photos.add(info);
    }

    public int getCount() {
        return photos.size();
    }

    /** The photo at this position, or null. */
    public ImageUriInfo getPosition(int position) {
        return position >= 0 && position < photos.size() ? photos.get(position) : null;
    }

    /** The position of the photo with this uri, or -1. */
    public int getPosition(Uri uri) {
        // Linear search; the first photo with an equal uri wins.
        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).uri.equals(uri)) {
                return i;
            }
        }
        return -1;
    }

    public void setDirTitle(String dirTitle) {
        this.dirTitle = dirTitle;
    }

    public String getDirTitle() {
        return dirTitle;
    }

    public Bitmap getBitmap(Context context, ImageUriInfo info, int width) {
        return info == null ? null : ImageFile.decode(context, info.uri, width);
    }

    /** False when the uri is selected already. */
    public boolean addSelected(Context context, Uri uri) {
        // Each uri is kept at most once, in the order it was picked.
        if (selected.contains(uri)) {
            return false;
        }
        return selected.add(uri);
    }

    public void removeSelected(Context context, Uri uri) {
        selected.remove(uri);
    }

    public boolean getIsSelected(Uri uri) {
        return selected.contains(uri);
    }

    public int getCountSelected(Context context) {
        return selected.size();
    }

    public List<Uri> getPhotoSelectedList(Context context) {
        // The live list itself, so changes made through it change the selection; Photos.serve
        // clears it this way.
        return selected;
    }

    public String getSelectedString(Context context) {
        // The count fills the string's format argument; the tests expect "2 selected".
        return context.getString(R.string.jigsaw_selected_count, selected.size());
    }
}
