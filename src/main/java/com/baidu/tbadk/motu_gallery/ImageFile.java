package com.baidu.tbadk.motu_gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class ImageFile {
    /** A photo's longer side may be at most this many times its shorter side. */
    private static final int MAX_SCALE = 3;

    /**
     * Reads only the photo's bounds: false when they can't be read or the photo is too long or
     * too wide for a collage.
     */
    public static boolean inScaleRange(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A photo with no readable bounds has no positive side, so shorter is not above 0 and the
        // photo is refused.
        int shorter = Math.min(options.outWidth, options.outHeight);
        int longer = Math.max(options.outWidth, options.outHeight);
        // Example: 10 by 40 gives shorter 10 and longer 40, which is above 30, so it is refused;
        // 10 by 30 passes.
        return shorter > 0 && longer <= shorter * MAX_SCALE;
    }

    /**
     * Decodes the photo at this uri scaled down by a power of two to about the given width, or
     * null when it can't be opened or decoded.
     */
    static Bitmap decode(Context context, Uri uri, int width) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This first stream is used up by the bounds pass, so the decode below opens a second
            // one.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inJustDecodeBounds = false;
            // Example: outWidth 1000 and width 152 give 1000 / 152 = 6, then highestOneBit 4, so
            // about 250 pixels wide. A width of 0 counts as 1, and a quotient of 0 falls back to a
            // sample size of 1.
            options.inSampleSize = Math.max(1, Integer.highestOneBit(options.outWidth / Math.max(1, width)));
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException e) {
            // This also covers a uri that opens nothing, as FileNotFoundException is an
            // IOException.
            return null;
        }
    }
}
