/*
 * Holds integer resource ids for three views.
 */
package app.res;

public final class RewardIds {
    public static final int image_reward = 0x7f08008b;
    public static final int image_reward_close = 0x7f08008c;
    public static final int tv_reward_count_down = 0x7f0801ae;
}
