/*
 * Queue-like access to one slot's ads: test for a loaded one, take the next, drop the head.
 */
package app.event;

import app.ad.AdBase;

/**
 * The cache of filled ads of one slot.
 */
public interface AdQueueSource {
    boolean hasLoadedAd();

    AdBase getNextAd();

    void removeHead();
}
