// Plain stand-in for the InMobi adapter for Google Mobile Ads (com.google.ads.mediation.inmobi.o, its native wrapper) written from the project's calls.
package com.google.ads.mediation.inmobi;

import java.util.Map;

public class o_2 {
    public void n(Map<String, String> extras) {
    }

    public void o(String keywords) {
    }

    public void j(byte[] bidResponse) {
    }
}
