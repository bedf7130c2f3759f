package com.baidu.tbadk.motu_gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.tbadk.core.view.NavigationBar;
import com.baidu.tieba.pluginMotu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class JigsawAlbumListActivityTest {
    /**
     * Row positions of the folders written in servePhotos, in the order the album screen lists
     * them.
     */
    private static final int MANY = 0;
    private static final int TALL = 1;
    private static final int TRIP = 2;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final JigsawPhotoManager photoManager = JigsawPhotoManager.getSingleton();
    private ActivityController<JigsawAlbumListActivity> grid;

    @Before
    public void servePhotos() throws Exception {
        // 11 photos, one more than the 10 that eleventhPhotoIsRefused expects to be accepted.
        Photos.write(new File(folder.getRoot(), "Many"), 11, 8, 8);
        // 10 by 40 is 4 times as tall as wide, over ImageFile's limit of 3.
        Photos.write(new File(folder.getRoot(), "Tall"), 1, 10, 40);
        Photos.write(new File(folder.getRoot(), "Trip"), 3, 8, 8);
        Photos.serve(folder.getRoot());
    }

    @After
    public void stopLoader() {
        if (grid != null) {
            // Pauses the grid the test opened, if any.
            grid.pause();
        }
    }

    /** The photo grid on a folder row, opened as the album screen opens it. */
    private JigsawAlbumListActivity openGrid(int row) throws Exception {
        JigsawAlbumActivity album = Photos.openAlbum().get();
        ((ListView) album.findViewById(R.id.jigsaw_album_list)).performItemClick(null, row, row);
        // Built from the intent the album screen started, so the grid runs on the photos that the
        // row click loaded.
        grid = Robolectric.buildActivity(JigsawAlbumListActivity.class, shadowOf(album).getNextStartedActivityForResult().intent).setup();
        return grid.get();
    }

    private static void tap(JigsawAlbumListActivity screen, int position) {
        GridView cells = screen.findViewById(R.id.jigsaw_grid);
        // A fresh cell is built for the position and clicked, so no layout pass is needed.
        cells.getAdapter().getView(position, null, cells).performClick();
    }

    private static String counter(JigsawAlbumListActivity screen) {
        return ((TextView) screen.findViewById(R.id.jigsaw_selected_text)).getText().toString();
    }

    @Test
    public void tapsSelectAndUnselect() throws Exception {
        JigsawAlbumListActivity screen = openGrid(TRIP);
        GridView cells = screen.findViewById(R.id.jigsaw_grid);
        // Waits for all three cells and for the third one's thumbnail, which loads off the UI
        // thread.
        Photos.idleUntil(() -> cells.getChildCount() == 3 && ((ImageView) cells.getChildAt(2)).getDrawable() != null);
        assertEquals(3, cells.getChildCount());
        LinearLayout strip = screen.findViewById(R.id.selected_ll);

        tap(screen, 0);
        tap(screen, 1);
        assertEquals(2, strip.getChildCount());
        assertEquals("2 selected", counter(screen));

        tap(screen, 1);
        assertEquals(1, strip.getChildCount());
        assertEquals("1 selected", counter(screen));

        // The strip's only thumbnail; a tap unselects it.
        strip.getChildAt(0).performClick();
        assertEquals(0, strip.getChildCount());
        assertEquals(0, photoManager.getCountSelected(screen));
        assertEquals("0 selected", counter(screen));

        NavigationBar bar = screen.findViewById(R.id.view_navigation_bar);
        int dayColor = ((ColorDrawable) bar.getBackground()).getColor();
        // The night skin must change the bar's colour.
        screen.onChangeSkinType(NavigationBar.SKIN_NIGHT);
        assertNotEquals(dayColor, ((ColorDrawable) bar.getBackground()).getColor());
    }

    @Test
    public void startNeedsTwoPhotos() throws Exception {
        JigsawAlbumListActivity screen = openGrid(TRIP);
        LinearLayout bar = screen.findViewById(R.id.view_navigation_bar);
        tap(screen, 0);
        // With one photo selected, start raises the toast and the screen stays open.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        assertEquals(screen.getString(R.string.jigsaw_2_least), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        tap(screen, 1);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        assertTrue(screen.isFinishing());
        // The result that the album screen's onActivityResult waits for.
        assertEquals(JigsawAlbumListActivity.RESULT_DONE, shadowOf(screen).getResultCode());
    }

    @Test
    public void emptyFolderClosesAtOnce() {
        // With the folder emptied and no intent, the grid has nothing to show.
        photoManager.removeAll();
        grid = Robolectric.buildActivity(JigsawAlbumListActivity.class).setup();
        assertTrue(grid.get().isFinishing());
    }

    @Test
    public void eleventhPhotoIsRefused() throws Exception {
        JigsawAlbumListActivity screen = openGrid(MANY);
        for (int i = 0; i < 11; i++) {
            tap(screen, i);
        }
        // The eleventh tap is refused with a toast and leaves 10 selected.
        assertEquals(10, photoManager.getCountSelected(screen));
        assertEquals(screen.getString(R.string.jigsaw_image_most), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoOutOfScaleIsRefused() throws Exception {
        JigsawAlbumListActivity screen = openGrid(TALL);
        // The tall photo fails ImageFile.inScaleRange, so it is not selected.
        tap(screen, 0);
        assertEquals(0, photoManager.getCountSelected(screen));
        assertEquals(screen.getString(R.string.photo_size_scale_range_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadablePhotoIsRefused() throws Exception {
        JigsawAlbumListActivity screen = openGrid(TRIP);
        // The media store's ids move up by one, so that the last photo's uri opens nothing.
        new File(folder.getRoot(), "Trip/p0.png").delete();
        // Position 2's uri now opens nothing, so the photo can't be read.
        tap(screen, 2);
        assertEquals(0, photoManager.getCountSelected(screen));
        assertEquals(screen.getString(R.string.open_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectedUriIsNotAddedTwice() {
        // Uri equality compares the string form, so a second parse of the same text counts as the
        // same uri.
        Uri uri = Uri.parse("content://media/external/images/media/1");
        assertTrue(photoManager.addSelected(null, uri));
        assertFalse(photoManager.addSelected(null, uri));
        assertEquals(1, photoManager.getCountSelected(null));
    }

    @Test
    public void cellCacheDropsItsEldest() {
        // Capacity 2 with three puts: key 0, the first put, is dropped.
        ViewphotoLinkedHashMap cells = new ViewphotoLinkedHashMap(2);
        for (int i = 0; i < 3; i++) {
            cells.put(i, null);
        }
        assertEquals(2, cells.size());
        assertFalse(cells.containsKey(0));
    }
}
