// Stand-in for the device's media store (authority "media"); not the real one. It serves the
// png and jpg files under the folder that the system property "photos" names, sub-folders
// included. The start and the tests register it with Robolectric.setupContentProvider.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {
    public static final String FOLDER_PROPERTY = "photos";

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The image files in path order, so that an image's id (its index + 1) stays the same for one folder. */
    private static List<File> images() {
        List<File> found = new ArrayList<File>();
        String folder = System.getProperty(FOLDER_PROPERTY);
        if (folder != null) {
            collect(new File(folder), found);
        }
        return found;
    }

    private static void collect(File dir, List<File> found) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, found);
            } else if (file.getName().toLowerCase(Locale.ROOT).matches(".*\\.(png|jpe?g)")) {
                found.add(file);
            }
        }
    }

    /** One row per image, with the columns _id and _data (the absolute path). */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri, selection and sort order are ignored: every query lists all images in path
        // order, unlike the device's media store, which filters and sorts by them.
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[]{"_id", "_data"});
        List<File> images = images();
        for (int i = 0; i < images.size(); i++) {
            cursor.newRow().add("_id", i + 1).add("_data", images.get(i).getAbsolutePath());
        }
        return cursor;
    }

    /** Opens the image whose id ends the uri, for reading. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<File> images = images();
        long id = ContentUris.parseId(uri);
        if (id < 1 || id > images.size()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(images.get((int) id - 1), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
