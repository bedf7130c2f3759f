package cn.garrilix.lib.statistics;

import java.io.File;

/**
 * The file that SyncStoreLog appends its entries to.
 */
public class LogFile {
    /**
     * Package-private, so that code in this package, the tests among it, can read the path.
     */
    File file;

    public LogFile(File file) {
        this.file = file;
    }
}
