package options;

/**
 * Handed to IdleChopSdk.initialize by the game.
 */
public interface InitListener {
}
