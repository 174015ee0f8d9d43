// Plain stand-in for the InMobi adapter for Google Mobile Ads (com.google.ads.mediation.inmobi.i, its request extras) written from the project's calls.
package com.google.ads.mediation.inmobi;

import java.util.Map;

public class i_2 {
    private final Map<String, String> parameterMap;
    private final String keywords;

    public i_2(Map<String, String> parameterMap, String keywords) {
        this.parameterMap = parameterMap;
        this.keywords = keywords;
    }

    public String a() {
        return keywords;
    }

    public Map<String, String> b() {
        return parameterMap;
    }
}
