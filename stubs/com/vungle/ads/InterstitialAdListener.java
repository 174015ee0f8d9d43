// Plain stand-in for Vungle / Liftoff Monetize (com.vungle.ads.InterstitialAdListener) written from the project's calls.
package com.vungle.ads;

public interface InterstitialAdListener extends BaseAdListener {
}
