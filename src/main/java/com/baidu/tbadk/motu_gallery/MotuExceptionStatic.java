package com.baidu.tbadk.motu_gallery;

import com.baidu.tbadk.core.TbadkCoreApplication;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import cn.garrilix.lib.statistics.LogFile;
import cn.garrilix.lib.statistics.SyncStoreLog;

/**
 * Loading this class writes every uncaught exception into the plug-in's log file, then hands it
 * on to the handler that was installed before.
 */
public class MotuExceptionStatic {
    static final String LOG_FILE_NAME = "motu_exception.log";

    static {
        // Captured before replacing it, so the exception still reaches whatever handler was
        // installed before.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                try {
                    // SyncStoreLog writes only to a file that exists.
                    File file = new File(TbadkCoreApplication.getInst().getFilesDir(), LOG_FILE_NAME);
                    file.createNewFile();
                    StringWriter trace = new StringWriter();
                    ex.printStackTrace(new PrintWriter(trace));
                    // The entry is the thread's name on its own line, then the stack trace.
                    SyncStoreLog.getInstance().setStoreLog(new LogFile(file), thread.getName() + "\n" + trace);
                    // True writes at once, before the previous handler runs, since that handler
                    // may end the process.
                    SyncStoreLog.getInstance().notifiyDataSetChanged(true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // With no previous handler, the exception goes no further than the log.
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        });
    }
}
