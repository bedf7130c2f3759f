/*
 * Exercises SyncStoreLog's buffering against real files in a temporary folder: entries for a
 * LogFile reach it in call order, are written once, wait while the file is missing, and are
 * flushed on their own when enough pile up. All tests share the one instance from getInstance, so
 * each uses a file of its own.
 */
package cn.garrilix.lib.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SyncStoreLogTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final SyncStoreLog log = SyncStoreLog.getInstance();

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void forcedNotifyWritesTheEntriesInOrderOnce() throws Exception {
        LogFile logFile = new LogFile(folder.newFile("log.txt"));
        // The empty entry in the middle must leave nothing between the other two.
        log.setStoreLog(logFile, "one\n");
        log.setStoreLog(logFile, "");
        log.setStoreLog(logFile, "two\n");
        log.notifiyDataSetChanged(true);
        assertEquals("one\ntwo\n", read(logFile.file));

        // A second forced notify with nothing new must not write the entries again.
        log.notifiyDataSetChanged(true);
        assertEquals("one\ntwo\n", read(logFile.file));
    }

    @Test
    public void entriesWaitForTheFileToExist() throws Exception {
        File file = new File(folder.getRoot(), "later.txt");
        LogFile logFile = new LogFile(file);
        log.setStoreLog(logFile, "kept\n");
        // The log does not create the file; the entry must stay buffered until the file exists.
        log.notifiyDataSetChanged(true);
        assertFalse(file.exists());

        file.createNewFile();
        log.notifiyDataSetChanged(true);
        assertEquals("kept\n", read(file));
    }

    @Test
    public void aFullCacheIsWrittenOnItsOwnThread() throws Exception {
        LogFile logFile = new LogFile(folder.newFile("full.txt"));
        StringBuilder expected = new StringBuilder();
        // Forty-one entries and no notify call; the loop below polls for up to ten seconds until
        // the file is long enough, as the write happens on another thread.
        for (int i = 0; i <= 40; i++) {
            log.setStoreLog(logFile, i + "\n");
            expected.append(i).append('\n');
        }
        long deadline = System.currentTimeMillis() + 10000;
        while (logFile.file.length() < expected.length() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertEquals(expected.toString(), read(logFile.file));
    }

    @Test
    public void entriesLoggedDuringABackgroundWriteAreKept() throws Exception {
        LogFile logFile = new LogFile(folder.newFile("busy.txt"));
        StringBuilder expected = new StringBuilder();
        for (int i = 0; i < 5000; i++) {
            log.setStoreLog(logFile, i + "\n");
            expected.append(i).append('\n');
        }
        // The test relies on 5000 entries setting off background writes while later entries are
        // still being added, and expects none lost or reordered half a second after the forced
        // notify.
        log.notifiyDataSetChanged(true);
        Thread.sleep(500);
        assertEquals(expected.toString(), read(logFile.file));
    }
}
