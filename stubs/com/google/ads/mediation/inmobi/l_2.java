// Plain stand-in for the InMobi adapter for Google Mobile Ads (com.google.ads.mediation.inmobi.l, its full-screen wrapper) written from the project's calls.
package com.google.ads.mediation.inmobi;

import java.util.Map;

public class l_2 {
    public void d(Map<String, String> extras) {
    }

    public void e(String keywords) {
    }

    public void c(byte[] bidResponse) {
    }
}
