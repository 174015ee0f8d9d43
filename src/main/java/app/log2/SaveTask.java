/*
 * Delayed job posted by LogBuffer.add that writes the buffer's serialized records to its file in
 * the stats cache directory, creating the directory first if needed.
 */
package app.log2;

import java.io.File;

import config.BuildConfig;
import app.cache.CacheFiles;
import app.report.StatsFileLoader;
import strings.StringDecoder;
import logging.Logger;

public class SaveTask implements Runnable {
    public final LogBuffer log;

    public SaveTask(LogBuffer log) {
        this.log = log;
    }

    @Override
    public void run() {
        // Once the buffer is saved, nothing more is written. Otherwise scheduled is reset before
        // serializing, so records added from here on schedule another run.
        if (this.log.saved) {
            return;
        }
        this.log.scheduled = false;
        String content = this.log.serialize();
        String cacheDir = CacheFiles.getCacheDir();
        File dir = new File(cacheDir + StringDecoder.decode("") + StatsFileLoader.DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String path = cacheDir + StringDecoder.decode("") + StatsFileLoader.DIR + StringDecoder.decode("") + this.log.fileName;
        CacheFiles.write(path, content, false);
        if (BuildConfig.sIsDebuggable) {
            Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""), path, content);
        }
        // Checked again because save may have run on another thread during the write; in that case
        // save is called once more.
        if (this.log.saved) {
            this.log.save();
        }
    }
}
