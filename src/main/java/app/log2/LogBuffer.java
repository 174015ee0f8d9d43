/*
 * Collects log records for one named stream and persists them as a single file in the stats cache
 * directory. add turns a parameter map into a LogRecord. On the first add since the last write, it
 * posts a SaveTask that serializes the whole list 1800 ms later, so records arriving in that
 * window are batched together. The records list serves as the lock for all list access. scheduled
 * and saved are shared with SaveTask, which clears scheduled so that the next add reschedules.
 */
package app.log2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import config.BuildConfig;
import app.cache.CacheFiles;
import codec.ByteUtil;
import logging.Logger;
import app.report.StatsFileLoader;
import strings.StringDecoder;
import threading.ThreadHelper;

public class LogBuffer extends LogCache {
    public static final String FILE_SPLIT = StringDecoder.decode("");
    public static final String TAG = StringDecoder.decode("");
    /**
     * Milliseconds after createTime past which an under-filled buffer still asks to upload.
     */
    public static int maxSendDelay = 8000;
    public static final String recordSeparator = new String(ByteUtil.decode(StringDecoder.decode(""), 2));
    public long createTime = 0;
    public String fileName = "";
    public String name;
    public final List<LogRecord> records = new ArrayList();
    public boolean scheduled = false;
    public boolean saved = false;
    public static int MINI_SEND_COUNT = 1;

    public LogBuffer(String name, long createTime) {
        this.name = name;
        // A non-positive createTime falls back to the current time, and that value then becomes
        // part of fileName.
        if (createTime > 0) {
            this.createTime = createTime;
        } else {
            this.createTime = System.currentTimeMillis();
        }
        this.fileName = this.name + StringDecoder.decode("") + this.createTime;
        if (BuildConfig.sIsDebuggable) {
            Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""), this.fileName, recordSeparator);
        }
    }

    @Override
    public void save() {
        try {
            this.saved = true;
            CacheFiles.createFile(CacheFiles.getCacheDir() + StringDecoder.decode("") + StatsFileLoader.DIR + StringDecoder.decode("") + this.fileName);
        } catch (Throwable th) {
            Logger.error(TAG, th);
        }
    }

    @Override
    public void add(Map<String, String> params) {
        LogRecord logRecord = new LogRecord();
        // A map lacking this key is dropped with a warning, and no record is made.
        if (params.get(StringDecoder.decode("")) == null) {
            Logger.warn(TAG, StringDecoder.decode(""));
            return;
        }
        if (params.get(StringDecoder.decode("")) != null) {
            logRecord.logTime = params.get(StringDecoder.decode(""));
        }
        if (params.get(StringDecoder.decode("")) != null) {
            logRecord.action = params.get(StringDecoder.decode(""));
        }
        // producer is copied even when the key is absent, which leaves it null, and a null
        // producer serializes as the text null.
        logRecord.producer = params.get(StringDecoder.decode(""));
        params.remove(StringDecoder.decode(""));
        params.remove(StringDecoder.decode(""));
        params.remove(StringDecoder.decode(""));
        // The caller's own map is kept after the three header keys are removed, so the caller sees
        // those removals and must not reuse the map.
        logRecord.params = params;
        synchronized (this.records) {
            this.records.add(logRecord);
            if (this.scheduled) {
                return;
            }
            // Only the add that flips scheduled posts a task; any later adds before SaveTask runs
            // are picked up by that same write.
            this.scheduled = true;
        }
        ThreadHelper.postDelayed(new SaveTask(this), 1800L);
    }

    @Override
    public String getFileName() {
        return this.fileName;
    }

    @Override
    public int getCount() {
        int size;
        synchronized (this.records) {
            size = this.records.size();
        }
        return size;
    }

    @Override
    public String getKey() {
        return this.name;
    }

    @Override
    public void clear() {
        // Non-debuggable builds return at once; debuggable builds only log each record's id and
        // time, and the list is left unchanged.
        if (!BuildConfig.sIsDebuggable) {
            return;
        }
        synchronized (this.records) {
            for (LogRecord logRecord : this.records) {
                Logger.debug(TAG, StringDecoder.decode(""), logRecord.logId, logRecord.logTime);
            }
        }
    }

    @Override
    public boolean shouldUpload() {
        // With MINI_SEND_COUNT at 1, any record makes this true; an empty buffer becomes true once
        // more than 8000 ms have passed since createTime.
        if (getCount() >= MINI_SEND_COUNT) {
            return true;
        }
        return System.currentTimeMillis() - this.createTime > maxSendDelay;
    }

    @Override
    public String serialize() {
        StringBuilder sb = new StringBuilder();
        synchronized (this.records) {
            Iterator<LogRecord> it = this.records.iterator();
            int i = 0;
            while (it.hasNext()) {
                // Records are joined with recordSeparator, with none after the last: three records
                // give r1 SEP r2 SEP r3, and an empty buffer gives "".
                if (i > 0) {
                    sb.append(recordSeparator + it.next().serialize());
                } else {
                    sb.append(it.next().serialize());
                }
                i++;
            }
        }
        return sb.toString();
    }
}
