/*
 * The ad formats SignalAdapter works with; their names also serve as default unit ids.
 */
package ads.format;

public enum AdType {
    INTERSTITIAL,
    REWARDED,
    BANNER
}
