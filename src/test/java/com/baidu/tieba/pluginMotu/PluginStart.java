package com.baidu.tieba.pluginMotu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.atomData.JigsawAlbumActivityConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mediastore.MediaStoreProvider;

/**
 * The host's part, as one short example: loads the plug-in, opens its album screen over the
 * photos under the folder given as -Dphotos=..., and prints the folder rows that it shows.
 * Run: mvn -q test -Dtest=PluginStart -Dphotos=FOLDER (left out of the normal test run).
 */
@RunWith(RobolectricTestRunner.class)
public class PluginStart {
    @Test
    public void start() throws Exception {
        // Registered before the screen is built, so that queries for the "media" authority made
        // while it sets up already reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Loading each listed class runs its static setup, which registers the plug-in's screens
        // with the host. Without it, getIntentClass gives null and asSubclass below fails.
        for (String name : PluginStaticClassesArray.getStaticClasses()) {
            Class.forName(name);
        }
        Class<?> screen = TbadkCoreApplication.getInst().getIntentClass(JigsawAlbumActivityConfig.class);
        Activity album = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
        ListView list = album.findViewById(R.id.jigsaw_album_list);
        // The folders load on a thread of their own; the rows come with the next main looper pass.
        long deadline = System.currentTimeMillis() + 10000;
        // Stops at the first non-empty list or after 10 seconds. A folder with no photos, or no
        // -Dphotos at all, waits the full time and prints 0 folders.
        while (list.getAdapter().getCount() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            // Runs what the loading thread has posted to the main looper; sleeping alone does not
            // run it.
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println(list.getAdapter().getCount() + " folders of photos under " + System.getProperty(MediaStoreProvider.FOLDER_PROPERTY) + ":");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each index.
            System.out.println(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.jigsaw_album_name)).getText());
        }
    }
}
