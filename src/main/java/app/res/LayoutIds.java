/*
 * Holds one integer resource id for a layout.
 */
package app.res;

public final class LayoutIds {
    public static final int layout_inhouse_reward = 0x7f0b0023;
}
