package com.baidu.tbadk.motu_gallery;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * One photo, or one folder row of the album screen. For a photo, type is the index of its folder
 * in the album screen's folder list; for a folder, its own index. A folder carries the id and uri
 * of its first photo.
 */
public class ImageUriInfo {
    public int type;
    public String path;
    public long imageId;
    /**
     * JigsawPhotoManager.getPosition(Uri) matches photos by equals() on this field.
     */
    public Uri uri;

    public ImageUriInfo(int type, String path, long imageId) {
        this.type = type;
        this.path = path;
        this.imageId = imageId;
        // The same uri that the photo grid builds on a tap, as the selection is keyed on it.
        this.uri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + imageId);
    }
}
