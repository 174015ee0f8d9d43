/*
 * One ad placement, mapped by Gson from the keys id, format, low_priority and ad_requests, with
 * setters that return this for chaining. Gson can use the implicit no-arg constructor, so the
 * defaults hold for keys missing from the JSON. An explicit JSON null still sets a field to null.
 */
package com.norrivex.chopsdk.bean.config;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import strings.StringDecoder;

import java.util.ArrayList;
import java.util.List;

@Keep
public class AdPlaceData {
    @SerializedName("id")
    public String id = "";
    @SerializedName("format")
    public String format = "";
    @SerializedName("low_priority")
    public boolean lowPriority = false;
    @SerializedName("ad_requests")
    public List<AdRequest> adRequests = new ArrayList<>();

    /**
     * Returns the live list, so edits through it change this placement.
     */
    public List<AdRequest> getAdRequests() {
        return adRequests;
    }

    public String getFormat() {
        return format;
    }

    public String getId() {
        return id;
    }

    public AdPlaceData setAdRequests(List<AdRequest> _adRequests) {
        adRequests = _adRequests;
        return this;
    }

    public AdPlaceData setFormat(String _format) {
        format = _format;
        return this;
    }

    public AdPlaceData setId(String _id) {
        id = _id;
        return this;
    }

    @Override
    public String toString() {
        // lowPriority is left out of this text.
        return StringDecoder.decode("") + id + '\'' +
                StringDecoder.decode("") + format + '\'' +
                StringDecoder.decode("") + adRequests +
                '}';
    }
}
