package com.baidu.tbadk.motu_gallery;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import mediastore.MediaStoreProvider;

/**
 * Small PNGs in sub-folders of a temporary folder, served by the media store stand-in, and the
 * album screen opened over them.
 */
final class Photos {
    static void serve(File root) {
        System.setProperty(MediaStoreProvider.FOLDER_PROPERTY, root.getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // The singleton survives between tests, so the selection is cleared here through its live
        // list.
        JigsawPhotoManager.getSingleton().getPhotoSelectedList(null).clear();
    }

    static void write(File dir, int count, int width, int height) throws IOException {
        dir.mkdirs();
        for (int i = 0; i < count; i++) {
            // Black PNGs named p0.png, p1.png and so on, at the given size.
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "p" + i + ".png"));
        }
    }

    /** Runs the main looper until the condition holds, while the screens' threads work. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // Idles once before the first check, so work already posted gets to run.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails with "timed out" when the condition still doesn't hold after 10 seconds.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The album screen with its folder list loaded. */
    static ActivityController<JigsawAlbumActivity> openAlbum() throws InterruptedException {
        final ActivityController<JigsawAlbumActivity> album = Robolectric.buildActivity(JigsawAlbumActivity.class).setup();
        // The loader thread's field is taken as the sign that the folder list is in place.
        idleUntil(() -> album.get().mLoadImageThread != null);
        return album;
    }
}
