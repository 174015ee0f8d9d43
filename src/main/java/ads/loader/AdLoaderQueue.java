/*
 * Collects ads delivered by loaders into a FIFO list, pairing each ad with the elapsedRealtime at
 * which it arrived; every access locks the list itself. onAdLoaded appends ads and notifies the
 * listener. hasLoadedAd drops invalid heads before answering. getNextAd only peeks at the head, so
 * a consumer takes an ad with getNextAd and then discards it with removeHead. The field current
 * marks the loader being waited on: ads from any loader are queued, but only a failure from
 * current is forwarded to the listener.
 */
package ads.loader;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.norrivex.chopsdk.bean.config.AdPlaceData;

import java.util.LinkedList;
import java.util.List;

import ad.callback.TextAppender;
import app.event.AdEventListener;
import app.event.AdQueueSource;
import app.ad.AdBase;
import app.admob.wrap.SdkListener;
import app.sdk.TextBuilderJoiner;
import app.sdk.TextJoiner;
import strings.StringDecoder;
import logging.Logger;
import kotlin.Pair;

/**
 * 类名: AdLoaderQueue
 * 功能: 管理广告加载和展示的队列，实现广告队列的填充、取出与回调处理。
 * 逻辑: 结合广告加载器，统一队列管理加载到的广告，并通过事件监听通知加载完成或失败等状态。
 */

public class AdLoaderQueue implements AdQueueSource, AdLoader.AdLoadListener {
    public static int instanceCount = 0;
    public String tag = StringDecoder.decode("");
    /**
     * Head is index 0, and entries stay in arrival order. The Long is the
     * SystemClock.elapsedRealtime() at enqueue time.
     */
    public final List<Pair<AdBase, Long>> queue = new LinkedList();
    /**
     * Loader whose result is awaited; cleared by whichever of onAdLoaded or onAdFailed comes from
     * that loader.
     */
    public AdLoader current = null;
    public AdEventListener listener;
    public AdPlaceData adPlaceData;
    public final SdkListener sdkListener;
    public long startTime;
    public Bundle extras;

    public AdLoaderQueue(AdPlaceData adPlaceData, SdkListener sdkListener) {
        // Counter is shared by all queues, so each new queue's tag ends with its own sequence
        // number.
        ++instanceCount;
        this.tag = this.tag + StringDecoder.decode("") + instanceCount;
        this.adPlaceData = adPlaceData;
        this.sdkListener = sdkListener;
    }

    @Override
    public void removeHead() {
        synchronized (this.queue) {
            // Removing from an empty queue is a no-op rather than an exception.
            if (!this.queue.isEmpty()) {
                this.queue.remove(0);
            }
        }
    }

    @Override
    public boolean hasLoadedAd() {
        boolean hasAd;
        synchronized (this.queue) {
            // a head that is no longer valid (e.g. expired) is dropped, so later fills don't queue behind it
            while (!this.queue.isEmpty() && !this.queue.get(0).getFirst().validate().getFirst()) {
                this.queue.remove(0);
            }
            // True only if a valid head survived pruning: [expired, valid] becomes [valid] and
            // gives true, while [expired] becomes empty and gives false.
            hasAd = !this.queue.isEmpty();
        }

        return hasAd;
    }

    @Override
    public AdBase getNextAd() {
        // Peek only: the ad stays queued until removeHead, so repeated calls return the same ad.
        synchronized (this.queue) {
            if (this.queue.isEmpty()) {
                return null;
            } else {
                AdBase result = this.queue.get(0).getFirst();
                Logger.debug(this.tag, StringDecoder.decode("") + result);
                return result;
            }
        }
    }

    public String getId() {
        String id = this.adPlaceData.id;
        // A null id becomes an empty string.
        return id == null ? "" : id;
    }

    @Override
    public void onAdLoaded(Context context, AdLoader loader, List<AdBase> ads) {
        Logger.debug(this.tag, StringDecoder.decode("") + this.adPlaceData.id + StringDecoder.decode("") + ads.size());
        // Only the tracked loader clears current; ads from any sender are still queued below.
        if (loader == this.current) {
            this.current = null;
        }

        synchronized (this.queue) {
            for (AdBase ad : ads) {
                // elapsedRealtime does not jump when the wall clock is changed, so ages computed
                // from it only grow.
                this.queue.add(new Pair(ad, SystemClock.elapsedRealtime()));
            }
        }

        // Called after the lock is released, and also when ads is empty.
        if (this.listener != null) {
            this.listener.onAdLoaded();
        }

    }

    @Override
    public void onAdFailed(Context context, AdLoader loader, int errorCode, String errorMsg) {
        Logger.debug(this.tag, TextBuilderJoiner.appendToBuilder("", TextAppender.append("", new StringBuilder().append(StringDecoder.decode("")).append(this.adPlaceData.id), errorCode), errorMsg)
                .append(StringDecoder.decode("")).append(loader.id).toString());
        // A failure from a loader other than current is only logged and never reaches the
        // listener.
        if (loader == this.current) {
            this.current = null;
            Logger.debug(this.tag, TextJoiner.buildString("", TextAppender.append("", new StringBuilder().append(StringDecoder.decode("")).append(this.adPlaceData.id), errorCode), errorMsg));
            if (this.listener != null) {
                this.listener.onAdFailed(errorCode, errorMsg);
            }

        }
    }
}
