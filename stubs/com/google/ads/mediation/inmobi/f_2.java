// Plain stand-in for the InMobi adapter for Google Mobile Ads (com.google.ads.mediation.inmobi.f, its banner wrapper) written from the project's calls.
package com.google.ads.mediation.inmobi;

import java.util.Map;

public class f_2 {
    public void f(Map<String, String> extras) {
    }

    public void g(String keywords) {
    }

    public void c(byte[] bidResponse) {
    }
}
