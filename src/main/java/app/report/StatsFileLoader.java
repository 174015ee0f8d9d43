/*
 * Rebuilds the upload queue from batch files in the cache directory. Each file name must split
 * into a key and a timestamp; the file backing the current session and files already in the list
 * are skipped. Malformed names, unreadable or empty files and files older than three days are
 * deleted. The rest become FileLog entries until the list holds 200.
 */
package app.report;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.List;

import app.cache.CacheFiles;
import app.files.FileUtil;
import app.log2.FileLog;
import app.log2.LogCache;
import logging.Logger;
import app.sdk.TextBuilder;
import strings.StringDecoder;

public class StatsFileLoader {

    public static final String logTag = StringDecoder.decode("");
    public static final String PathSplitCh = StringDecoder.decode("");

    public static String DIR = StringDecoder.decode("");
    
    public static void loadCachedEvents(List<LogCache> events, LogCache currentSession) {
        // The directory is the cache root plus DIR. It is created if missing so that list has a
        // directory to read.
        String path = TextBuilder.of(CacheFiles.rootDir()).append(PathSplitCh).append(DIR).toString();
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // list returns null when the path is not a readable directory, and then the whole scan is
        // skipped.
        String[] files = file.list();
        if (files != null && files.length != 0) {
            long now = System.currentTimeMillis();
            // cached files older than three days are deleted
            long maxAgeMillis = 259200000;
            for (String name : files) {
                String filePath = new StringBuffer().append(file).append(PathSplitCh).append(name).toString();
                boolean exists = new File(filePath).exists();
                if (exists) {
                    exists = new File(filePath).exists();
                    if (exists) {
                        // String.split treats its argument as a regular expression and drops
                        // trailing empty strings. So a name that ends in the separator yields one
                        // field and is deleted by the next check.
                        String[] parts = filePath.split(PathSplitCh);
                        String fileName = parts[parts.length - 1];
                        String separator = StringDecoder.decode("");
                        String[] fields = fileName.split(separator);
                        if (fields.length != 2) {
                            Logger.debug(logTag, StringDecoder.decode(""), fileName);
                            try {
                                CacheFiles.delete(filePath);
                            } catch (Throwable t) {
                                Logger.error(logTag, t);
                            }
                        } else if (currentSession == null || !fileName.equals(currentSession.getFileName())) {
                            boolean isLoaded;
                            // A linear scan of events by file name, so the same file is never
                            // added twice.
                            Iterator<LogCache> it = events.iterator();
                            while (true) {
                                if (!it.hasNext()) {
                                    isLoaded = false;
                                    break;
                                }
                                LogCache cached = it.next();
                                if (cached.getFileName().equals(fileName)) {
                                    isLoaded = true;
                                    break;
                                }
                            }
                            if (!isLoaded) {
                                String key = fields[0];
                                String time = fields[1];
                                // An empty key or timestamp field cannot be used, so the file is
                                // deleted.
                                if (key.isEmpty() || time.isEmpty()) {
                                    try {
                                        CacheFiles.delete(filePath);
                                    } catch (Throwable t) {
                                        Logger.error(logTag, t);
                                    }
                                } else {
                                    try {
                                        long timestamp = Long.parseLong(time);
                                        // Example: a file stamped 4 days ago gives 345600000 ms,
                                        // above the 259200000 ms limit, so it is deleted. A file
                                        // stamped 2 days ago gives 172800000 ms and is kept.
                                        if (now - timestamp > maxAgeMillis) {
                                            try {
                                                CacheFiles.delete(filePath);
                                                // Continue follows both a successful and a failed
                                                // delete, so an expired file is never loaded.
                                                continue;
                                            } catch (Throwable t) {
                                                Logger.error(logTag, t);
                                                continue;
                                            }
                                        }
                                    } catch (Throwable parseError) {
                                        // A timestamp that is not a number makes the file
                                        // unusable, so it is deleted.
                                        Logger.error(logTag, parseError);
                                        try {
                                            CacheFiles.delete(filePath);
                                            continue;
                                        } catch (Throwable deleteError) {
                                            Logger.error(logTag, deleteError);
                                            continue;
                                        }
                                    }
                                    String content;
                                    try {
                                        File fileObj = new File(filePath);
                                        // Reads the whole file in 1 KB chunks. Any read failure
                                        // leaves content empty, and the file is then deleted
                                        // below.
                                        FileInputStream in = new FileInputStream(fileObj);
                                        ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
                                        byte[] buffer = new byte[1024];
                                        while (true) {
                                            int readLen = in.read(buffer);
                                            if (readLen == -1) break;
                                            out.write(buffer, 0, readLen);
                                        }
                                        byte[] bytes = out.toByteArray();
                                        try {
                                            in.close();
                                            out.close();
                                        } catch (Throwable t) {
                                            Logger.error(FileUtil.TAG, t);
                                        }
                                        // Decodes the bytes with the platform default charset.
                                        content = new String(bytes);
                                    } catch (Throwable t) {
                                        Logger.error(FileUtil.TAG, t);
                                        content = "";
                                    }
                                    
                                    if (content.isEmpty()) {
                                        try {
                                            CacheFiles.delete(filePath);
                                            continue;
                                        } catch (Throwable t) {
                                            Logger.error(logTag, t);
                                            continue;
                                        }
                                    }
                                    // Files beyond the 200 cap are neither loaded nor deleted. The
                                    // method returns as soon as the list is full, and those files
                                    // wait for a later load.
                                    int maxFiles = EventQueue.QUEUE_MAX_LIST;
                                    if (events.size() < maxFiles) {
                                        Logger.debug(logTag, StringDecoder.decode(""), fileName);
                                        events.add(new FileLog(key, fileName, content));
                                    }
                                    if (events.size() >= maxFiles) {
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
