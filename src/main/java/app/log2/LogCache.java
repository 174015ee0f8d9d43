/*
 * Contract shared by LogBuffer and FileLog: add records, serialize them to text, give a file name
 * and a key, persist, and decide when to upload.
 */
package app.log2;

import java.util.Map;

public abstract class LogCache {
    public abstract void add(Map<String, String> map);

    public abstract void clear();

    public abstract int getCount();

    public abstract String getFileName();

    public abstract String getKey();

    public abstract void save();

    public abstract String serialize();

    public abstract boolean shouldUpload();
}
