/*
 * Wraps the list of AdPlatFormInfo entries found under the JSON key platforms.
 */
package com.norrivex.chopsdk.bean.config;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import strings.StringDecoder;

import java.util.List;

@Keep
public class PlatformConfig {
    /**
     * Starts as null, unlike the empty lists in the other beans, so getPlatforms returns null
     * until SetPlatforms runs or the JSON supplies the key.
     */
    @SerializedName("platforms")
    public List<AdPlatFormInfo> platforms = null;

    public PlatformConfig() {
    }

    public void SetPlatforms(List<AdPlatFormInfo> platforms) {
        this.platforms = platforms;
    }

    public List<AdPlatFormInfo> getPlatforms() {
        return platforms;
    }

    @Override
    public String toString() {
        return StringDecoder.decode("") + platforms + '}';
    }
}
