// Plain stand-in for Vungle / Liftoff Monetize (com.vungle.ads.AdConfig) written from the project's calls.
package com.vungle.ads;

public class AdConfig {
}
