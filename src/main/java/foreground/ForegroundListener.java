/*
 * One callback method that receives a boolean flag and an int value.
 */
package foreground;

/**
 * Told when the app's foreground or network state changes.
 */
public interface ForegroundListener {
    void onStateChanged(boolean flag, int value);
}
