package ads.scar;

/**
 * Listener handed to AdHandler's signal calls.
 */
public interface ShowErrorListener {
}
