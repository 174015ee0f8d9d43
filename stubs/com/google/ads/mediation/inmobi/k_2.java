// Plain stand-in for the InMobi adapter for Google Mobile Ads (com.google.ads.mediation.inmobi.k, its initializer) written from the project's calls.
package com.google.ads.mediation.inmobi;

public class k_2 {
}
