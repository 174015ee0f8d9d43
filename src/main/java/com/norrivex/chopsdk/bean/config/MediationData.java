/*
 * Top-level mediation config, mapped by Gson: an md5 string, a version code and the ordered list
 * of AdPlaceData placements. The field defaults hold when keys are missing from the JSON.
 * DebugService serializes this object back to JSON.
 */
package com.norrivex.chopsdk.bean.config;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import strings.StringDecoder;

import java.util.ArrayList;
import java.util.List;

@Keep
public class MediationData {
    @SerializedName("md5")
    public String md5 = "";
    /**
     * This is a boxed Long, so a JSON null leaves it null, and unboxing getVersionCode() then
     * throws.
     */
    @SerializedName("versioncode")
    public Long versioncode = 0L;
    @SerializedName("placements")
    public List<AdPlaceData> placements = new ArrayList<>();

    public String getMd5() {
        return md5;
    }

    public List<AdPlaceData> getPlacements() {
        return placements;
    }

    public Long getVersionCode() {
        return versioncode;
    }

    public MediationData setMd5(String _md5) {
        md5 = _md5;
        return this;
    }

    /**
     * Accepts only an ArrayList although the field is a List, and stores it without copying.
     */
    public MediationData setPlacements(ArrayList<AdPlaceData> _placements) {
        placements = _placements;
        return this;
    }

    public MediationData setVersionCode(Long _versioncode) {
        versioncode = _versioncode;
        return this;
    }

    @Override
    public String toString() {
        return StringDecoder.decode("") + md5 + '\'' +
                StringDecoder.decode("") + versioncode + '\'' +
                StringDecoder.decode("") + placements +
                '}';
    }
}
