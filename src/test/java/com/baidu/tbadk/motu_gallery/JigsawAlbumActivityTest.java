/*
 * Drives JigsawAlbumActivity under Robolectric over five small PNGs in two folders served through
 * MediaStoreProvider. The tests check the folder rows and opening one in the photo grid, the back
 * button, the strip of selected photos with its count and the two-photo rule, and closing with
 * RESULT_OK once the grid reports RESULT_DONE. The photo manager is a process-wide singleton, so
 * Photos.serve empties its selection before each test.
 */
package com.baidu.tbadk.motu_gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.tieba.pluginMotu.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class JigsawAlbumActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final JigsawPhotoManager photoManager = JigsawPhotoManager.getSingleton();

    @Before
    public void servePhotos() throws Exception {
        // Camera gets two 8 by 8 photos and Screenshots three, so the tests expect those two rows,
        // in that order, with three photos behind the second.
        Photos.write(new File(folder.getRoot(), "Camera"), 2, 8, 8);
        Photos.write(new File(folder.getRoot(), "Screenshots"), 3, 8, 8);
        Photos.serve(folder.getRoot());
    }

    /**
     * Passing null forces a fresh row view, so the name read is the one getView sets for that
     * position.
     */
    private String rowName(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.jigsaw_album_name)).getText().toString();
    }

    private JigsawAlbumActivity openWithTwoSelected() throws Exception {
        // addSelected ignores its context, hence null; the uris take the content form with ids 1
        // and 3, as ImageUriInfo builds them, so they match the selection keys.
        photoManager.addSelected(null, Uri.parse("content://media/external/images/media/1"));
        photoManager.addSelected(null, Uri.parse("content://media/external/images/media/3"));
        return Photos.openAlbum().get();
    }

    @Test
    public void listsFoldersAndOpensOneInThePhotoGrid() throws Exception {
        JigsawAlbumActivity album = Photos.openAlbum().get();
        ListView list = album.findViewById(R.id.jigsaw_album_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Camera", rowName(list, 0));
        assertEquals("Screenshots", rowName(list, 1));

        // Tapping the Screenshots row must start the grid for result with code 10, the code
        // onActivityResult checks, and leave its three photos and title in the manager.
        list.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult next = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(JigsawAlbumListActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(10, next.requestCode);
        assertEquals(3, photoManager.getCount());
        assertEquals("Screenshots", photoManager.getDirTitle());
    }

    @Test
    public void backCloses() throws Exception {
        // The bar's first child is taken to be the back button, added at the left in onCreate.
        JigsawAlbumActivity album = Photos.openAlbum().get();
        ((LinearLayout) album.findViewById(R.id.view_navigation_bar)).getChildAt(0).performClick();
        assertTrue(album.isFinishing());
    }

    @Test
    public void stripAndStartFollowTheSelection() throws Exception {
        JigsawAlbumActivity album = openWithTwoSelected();
        LinearLayout strip = album.findViewById(R.id.selected_ll);
        assertEquals(2, strip.getChildCount());

        // Tapping a strip thumbnail removes it and its selection, and the count text follows.
        strip.getChildAt(0).performClick();
        assertEquals(1, strip.getChildCount());
        assertEquals(1, photoManager.getCountSelected(null));
        assertEquals("1 selected", ((TextView) album.findViewById(R.id.jigsaw_selected_text)).getText().toString());

        LinearLayout bar = album.findViewById(R.id.view_navigation_bar);
        // The bar's last child is the start button; with one photo selected it must only toast.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        assertEquals(album.getString(R.string.jigsaw_2_least), ShadowToast.getTextOfLatestToast());
        assertFalse(album.isFinishing());
    }

    @Test
    public void photoGridDoneClosesWithTheSelection() throws Exception {
        JigsawAlbumActivity album = openWithTwoSelected();
        ((ListView) album.findViewById(R.id.jigsaw_album_list)).performItemClick(null, 0, 0);
        // Answers the started grid intent with RESULT_DONE, which takes the two selected photos
        // through sendAndFinish.
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivityForResult().intent, JigsawAlbumListActivity.RESULT_DONE, null);
        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
    }
}
