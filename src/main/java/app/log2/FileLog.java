/*
 * LogCache entry whose payload is a ready-made string instead of a list of records. serialize
 * returns content unchanged, getCount reports 0 and shouldUpload always says yes. add and clear
 * leave the content as it is.
 */
package app.log2;

import java.util.Map;

import config.BuildConfig;
import app.cache.CacheFiles;
import app.report.StatsFileLoader;
import strings.StringDecoder;
import logging.Logger;

public class FileLog extends LogCache {
    public String content;
    public String fileName;
    public String key;

    @Override
    public void clear() {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public boolean shouldUpload() {
        return true;
    }

    public FileLog(String key, String fileName, String content) {
        this.key = key;
        this.fileName = fileName;
        this.content = content;
    }

    @Override
    public String getFileName() {
        return this.fileName;
    }

    @Override
    public String getKey() {
        return this.key;
    }

    @Override
    public void save() {
        // Creates the file under the stats directory of the cache dir; any Throwable is logged and
        // swallowed, so callers never see a failure.
        try {
            String cacheDir = CacheFiles.getCacheDir();
            CacheFiles.createFile(cacheDir + StringDecoder.decode("") + StatsFileLoader.DIR + StringDecoder.decode("") + this.fileName);
            if (BuildConfig.sIsDebuggable) {
                Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""), cacheDir + StringDecoder.decode("") + this.fileName);
            }
        } catch (Throwable th) {
            Logger.error(StringDecoder.decode(""), th);
        }
    }

    @Override
    public void add(Map<String, String> params) {
        // Adding records throws in debuggable builds and is silently ignored otherwise.
        if (BuildConfig.sIsDebuggable) {
            throw new RuntimeException();
        }
    }

    @Override
    public String serialize() {
        return this.content;
    }
}
