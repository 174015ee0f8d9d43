// Plain stand-in for the InMobi adapter for Google Mobile Ads (com.google.ads.mediation.inmobi.c, its ad factory) written from the project's calls.
package com.google.ads.mediation.inmobi;

public class c_2 {
}
