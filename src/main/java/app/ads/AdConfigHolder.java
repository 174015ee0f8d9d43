/*
 * One shared INSTANCE whose get() returns itself; value starts at 0 until assigned.
 */
package app.ads;

/**
 * Holds the ad-config value StatReporter sends with each own-server request.
 */
public class AdConfigHolder {
    public static final AdConfigHolder INSTANCE = new AdConfigHolder();
    public int value;

    public AdConfigHolder get() {
        return this;
    }
}
