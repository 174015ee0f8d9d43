/*
 * Holds one row per section name, since key is the primary key; timestamp is stored alongside as a
 * long.
 */
package app.config;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One stored config section (table {@code config_section}). The generated DAO reads {@code key}, {@code value},
 * {@code timestamp}; MediationManager reads the same two values as {@code sectionName} and {@code json}.
 */
@Entity(tableName = "config_section")
public class ConfigSection {
    @PrimaryKey
    public String key;
    public String value;
    public long timestamp;

    public ConfigSection(String key, String value, long timestamp) {
        this.key = key;
        this.value = value;
        this.timestamp = timestamp;
    }

    /**
     * Aliases over key and value, so the fields and these getters read the same data.
     */
    public String getSectionName() {
        return key;
    }

    public String getJson() {
        return value;
    }
}
