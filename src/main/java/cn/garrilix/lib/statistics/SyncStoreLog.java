/*
 * Buffers log strings in a static list and appends them in UTF-8 to the file held by the most
 * recent LogFile. setStoreLog adds an entry and notifies a DataSetObservable whose single
 * observer, registered in the constructor, decides when to write. It writes at once when the force
 * flag is set, or on a new thread once more than CACHE_SIZE entries are cached. getInstance
 * supplies the one shared instance.
 */
package cn.garrilix.lib.statistics;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;

public class SyncStoreLog {
    private static final int CACHE_SIZE = 40;
    /**
     * Shared by every instance; entries stay here until appendLog writes and clears them, so it
     * can grow past CACHE_SIZE while no write runs.
     */
    static ArrayList<String> vsCache = new ArrayList<String>(CACHE_SIZE);
    private static SyncStoreLog instance = null;

    private final String TAG = "SyncStoreLog";
    private LogFile logFile = null;

    private DataSetObservable obserable;
    /**
     * Set by each notifiyDataSetChanged call just before notifying, and reset by the observer when
     * it acts on it.
     */
    boolean forceExecute = false;

    private SyncStoreLog() {
        obserable = new DataSetObservable();
        obserable.registerObserver(new LogDataSetObserver());
    }

    /**
     * Empty or null entries are dropped; the most recent file wins for every cached entry.
     * Synchronized with appendLog, so an entry is not added while the cache is written and cleared.
     */
    public synchronized void setStoreLog(LogFile file, String log) {
        if (!TextUtils.isEmpty(log)) {
            logFile = file;
            vsCache.add(log);
            notifiyDataSetChanged();
        }
    }

    /**
     * Does not force a write, so a write happens only once the cache holds more than CACHE_SIZE
     * entries.
     */
    public void notifiyDataSetChanged() {
        forceExecute = false;
        obserable.notifyChanged();
    }
    
    /**
     * Passing true makes the observer write the cache synchronously on the caller's thread,
     * however few entries are cached.
     */
    public void notifiyDataSetChanged(boolean force) {
        forceExecute = force;
        obserable.notifyChanged();
    }

    final synchronized void appendLog() {
        // Entries stay cached while no existing file is set, because this return comes before the
        // clear.
        if (logFile == null || logFile.file == null || !logFile.file.exists())
            return;
        BufferedWriter bufferWriter = null;

        try {
            // Opens in append mode so earlier content is kept; entries are written exactly as
            // given, with no separator added.
            OutputStreamWriter ous = new OutputStreamWriter(new FileOutputStream(logFile.file, true), "UTF-8");
            bufferWriter = new BufferedWriter(ous);

            Iterator<String> i = vsCache.iterator();
            while (i.hasNext()) {
                String log = i.next();
                try {
                    bufferWriter.write(log);
                } catch (Exception e) {
                }
            }
            bufferWriter.flush();

        } catch (Exception e) {
        } finally {
            if (bufferWriter != null) {
                try {
                    bufferWriter.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            // Runs even when writing failed, so entries from a failed write are dropped.
            vsCache.clear();
        }
    }

    class LogDataSetObserver extends DataSetObserver {
        // Writes immediately when forced, otherwise in the background once the cache is full
        @Override
        public void onChanged() {
            if(forceExecute){
                forceExecute = false;
                appendLog();
            }else if (vsCache.size() > CACHE_SIZE) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        appendLog();
                    }
                }).start();
            }
        }
        
        
        public void onInvalidated() {
            super.onInvalidated();
        }
    }

    
    
    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static SyncStoreLog getInstance() {
        if (instance == null) {
            instance = new SyncStoreLog();
        }
        return instance;
    }
}
