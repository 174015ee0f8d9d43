/*
 * Collects ad-loading performance telemetry and sends it through Analytics.track, gated by
 * sampling flags that are each decided once per session. reportEvent keeps per-key TraceStat
 * counters (start, real start, success, error) with relative times and percentage rates.
 * fillExtras adds session timings, span state, counts of ready loader queues and TraceStat totals
 * for one ad source to any parameter map. Span objects follow one unit of work through named
 * lifecycle events, updating shared static fields (currentSpan, pendingSpan, realStartCount,
 * resumeCount) and removing themselves from activeSpans on terminal events. globalExtras holds
 * key/value marks that buildExtrasString flattens and caches in lastResult.
 */
package ads;

import android.os.Bundle;
import android.os.SystemClock;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.admob.wrap.AdManager;

import ads.loader.AdLoaderQueue;

import app.settings.ConfigManager;

import app.sampling.SamplingFlags;

import strings.StringDecoder;

import app.analytics.Analytics;

import config.BuildConfig;

import errors.AdErrorCode;


import logging.Logger;

public class PerfTracer {
    public static final String TAG = StringDecoder.decode("");
    public static final String TAG_MSG = StringDecoder.decode("");
    public static final String TAG_START = StringDecoder.decode("");
    public static final String TAG_REAL_START = StringDecoder.decode("");
    public static final String TAG_SUC = StringDecoder.decode("");
    public static final String TAG_ERROR = StringDecoder.decode("");

    /**
     * Baseline for relative times. Every "time" field is SystemClock.uptimeMillis() minus this
     * value, so while it stays 0 those fields hold raw uptime.
     */
    public static long initTime = 0L;
    public static long foregroundTime = 0L;
    /**
     * Guarded by its own monitor in mark and buildExtrasString. Any change must clear lastResult
     * so the cached string is rebuilt.
     */
    public static HashMap<String, String> globalExtras = new HashMap<>(5);
    /**
     * Keyed by key + ad as plain string concatenation, so a null key with ad "a" becomes "nulla".
     * TraceStat.key keeps only the ad part, which fillExtras groups on. All access holds the map's
     * monitor.
     */
    public static HashMap<String, TraceStat> traceStats = new HashMap<>();
    /**
     * Cache for buildExtrasString. An empty value means not built or invalidated by mark.
     */
    public static String lastResult = "";
    public static int idCounter = 0;

    /**
     * Returns the value before incrementing, so the first call gives 0. Span's constructor calls
     * it and discards the result, which makes idCounter a count of created spans; fillExtras
     * reports that count.
     */
    public static int nextId() {
        return idCounter++;
    }

    /**
     * Session-wide counter, separate from TraceStat.realStartCount. Span.onEvent bumps it each
     * time a span receives a usable parent name.
     */
    public static int realStartCount = 0;
    /**
     * Bumped by Span.onEvent on resume events, but only for spans not yet marked finished.
     */
    public static int resumeCount = 0;

    /**
     * Null or empty keys are ignored. A null value is stored, but buildExtrasString later skips
     * that entry. Resetting lastResult inside the same lock forces the next buildExtrasString call
     * to rebuild.
     */
    public static void mark(String key, String value) {
        if (key == null || key.isEmpty()) {
            return;
        }
        if (BuildConfig.sIsDebuggable) {
            Logger.log(TAG, StringDecoder.decode(""), key, value);
        }
        synchronized (globalExtras) {
            globalExtras.put(key, value);
            lastResult = "";
        }
    }

    /**
     * Running counters and last-seen data for one key+ad pair, created lazily by reportEvent.
     * Times are offsets from initTime, and the two rate strings stay empty until their
     * denominators are non-zero.
     */
    public static final class TraceStat {
        public String key;
        public int startCount = 0;
        public int realStartCount = 0;
        public int successCount = 0;
        public int errorCount = 0;
        public String lastEvent = "";
        public String successSource = "";
        public String realStartSource = "";
        public long startTime = 0L;
        public long realStartTime = 0L;
        public long endTime = 0L;
        public String successRate = "";
        public String realStartRate = "";
    }

    /**
     * Updates the TraceStat only when event sampling is on, then tracks a parameter map only when
     * report sampling is on. The two decisions are independent, so counters can advance while
     * nothing is sent, and the reverse can also happen.
     */
    public static void reportEvent(String event, String sender, String key, String pkg, String ad, String orderId, String check, String extra) {
        TraceStat stat = null;
        // If event sampling is off, stat stays null and the counter block of the tracked map is
        // left out entirely.
        if (isEventSampled()) {
            synchronized (traceStats) {
                // The lookup and creation happen under the traceStats lock, so concurrent callers
                // share one TraceStat per pair.
                String traceKey = key + ad;
                stat = traceStats.get(traceKey);
                if (stat == null) {
                    stat = new TraceStat();
                    stat.key = ad;
                    traceStats.put(traceKey, stat);
                }
                stat.lastEvent = event;
                // Only the four TAG_* events change counters. Any other event only overwrites
                // lastEvent.
                if (TAG_START.equals(event)) {
                    stat.startCount++;
                    // Overwritten on every start, so it holds the latest start, not the first.
                    stat.startTime = SystemClock.uptimeMillis() - initTime;
                } else if (TAG_REAL_START.equals(event)) {
                    stat.realStartCount++;
                    stat.realStartTime = SystemClock.uptimeMillis() - initTime;
                    stat.realStartSource = orderId;
                    // Guards against dividing by zero. Example: 3 starts and 2 real starts give
                    // 0.6667, which the percent formatter (it multiplies by 100, keeping at most 2
                    // decimals) renders as 66.67% in a typical locale.
                    if (stat.startCount > 0) {
                        float rate = (float) stat.realStartCount / stat.startCount;
                        NumberFormat numberFormat = NumberFormat.getPercentInstance();
                        numberFormat.setMinimumFractionDigits(0);
                        numberFormat.setMaximumFractionDigits(2);
                        stat.realStartRate = numberFormat.format(rate);
                    }
                } else if (TAG_SUC.equals(event)) {
                    stat.successCount++;
                    stat.successSource = orderId;
                    stat.endTime = SystemClock.uptimeMillis() - initTime;
                    // Success rate is measured against real starts, not starts. Example: 2 real
                    // starts and 1 success give 0.5, rendered as 50%.
                    if (stat.realStartCount > 0) {
                        float rate = (float) stat.successCount / stat.realStartCount;
                        NumberFormat numberFormat = NumberFormat.getPercentInstance();
                        numberFormat.setMinimumFractionDigits(0);
                        numberFormat.setMaximumFractionDigits(2);
                        stat.successRate = numberFormat.format(rate);
                    }
                } else if (TAG_ERROR.equals(event)) {
                    // An error also sets endTime, so the end-minus-start duration covers failed
                    // runs as well as successful ones.
                    stat.errorCount++;
                    stat.endTime = SystemClock.uptimeMillis() - initTime;
                }
            }
        }

        // When report sampling is off, the event is only written to the debug log and nothing is
        // tracked.
        if (!isReportSampled()) {
            if (BuildConfig.sIsDebuggable) {
                Logger.log(TAG, StringDecoder.decode(""), event, key, orderId, ad);
            }
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode(""), event);
        // Null arguments become empty strings so the tracked map never holds null for these keys.
        // sender is stored as given.
        params.put(StringDecoder.decode(""), (key == null) ? "" : key);
        params.put(StringDecoder.decode(""), pkg != null ? pkg : "");
        params.put(StringDecoder.decode(""), (ad != null) ? ad : "");
        params.put(StringDecoder.decode(""), (orderId != null) ? orderId : "");
        params.put(StringDecoder.decode(""), (check != null) ? check : "");
        params.put(StringDecoder.decode(""), (extra != null) ? extra : "");
        params.put(StringDecoder.decode(""), sender);
        if (stat != null) {
            params.put(StringDecoder.decode(""), stat.startCount + "");
            params.put(StringDecoder.decode(""), stat.successCount + "");
            params.put(StringDecoder.decode(""), stat.realStartCount + "");
            params.put(StringDecoder.decode(""), stat.errorCount + "");
            params.put(StringDecoder.decode(""), stat.successRate);
            params.put(StringDecoder.decode(""), stat.realStartRate);
            params.put(StringDecoder.decode(""), stat.realStartSource);
            params.put(StringDecoder.decode(""), stat.successSource);
            params.put(StringDecoder.decode(""), stat.startTime + "");
            // The same foreground-minus-init value is sent with every event, independent of the
            // stat.
            params.put(StringDecoder.decode(""), (foregroundTime - initTime) + "");
            params.put(StringDecoder.decode(""), stat.realStartTime + "");
            params.put(StringDecoder.decode(""), stat.endTime + "");
            // If no real start has happened yet, realStartTime is 0. Example: startTime 1200 then
            // yields -1200 here.
            params.put(StringDecoder.decode(""), (stat.realStartTime - stat.startTime) + "");
            params.put(StringDecoder.decode(""), (stat.endTime - stat.startTime) + "");
            params.put(StringDecoder.decode(""), buildExtrasString());
        }
        if (BuildConfig.sIsDebuggable) {
            Logger.log(TAG, StringDecoder.decode(""), params.toString());
        }
        // The analytics call receives the fully built map; nothing else keeps a reference to it.
        Analytics.track(StringDecoder.decode(""), StringDecoder.decode(""), params);
    }

    /**
     * Never tracks anything. When timing sampling is on and params is present, it fills the
     * caller's map in place through fillExtras and logs it in debug builds; otherwise it only
     * logs.
     */
    public static void logEvent(String eventType, String adSource, Map<String, String> params) {
        if (isTimingSampled() && params != null) {
            fillExtras(params);
            if (BuildConfig.sIsDebuggable) {
                Logger.log(TAG, StringDecoder.decode(""), eventType, adSource, params);
            }
        } else {
            if (BuildConfig.sIsDebuggable) {
                Logger.log(TAG, StringDecoder.decode(""), eventType, adSource, StringDecoder.decode(params != null ? "" : ""));
            }
        }
    }

    /**
     * Mutates the given map by adding session-wide state. The ad-source entry must already be in
     * the map for the ready-order count and the TraceStat totals to be filled.
     */
    public static void fillExtras(Map<String, String> params) {
        if (params == null) {
            return;
        }
        // One timestamp is read, so both elapsed values below refer to the same instant.
        long now = SystemClock.uptimeMillis();

        params.put(StringDecoder.decode(""), (now - initTime) + "");
        params.put(StringDecoder.decode(""), (now - foregroundTime) + "");
        params.put(StringDecoder.decode(""), idCounter + "");
        params.put(StringDecoder.decode(""), realStartCount + "");
        params.put(StringDecoder.decode(""), PerfTracer.resumeCount + "");
        params.put(StringDecoder.decode(""), buildExtrasString());
        // currentSpan is set by Span.onEvent when a span receives a parent name. Its endedAt is
        // that moment.
        if (currentSpan != null) {
            params.put(StringDecoder.decode(""), currentSpan.parentName);
            params.put(StringDecoder.decode(""), (currentSpan.endedAt - foregroundTime) + "");
        }
        if (firstSpan != null) {
            params.put(StringDecoder.decode(""), (firstSpan.createdAt - foregroundTime) + "");
            // Clamped at 0 so a span that was never resumed (resumedAt 0) does not report a
            // negative value. Example: resumedAt 0 and foregroundTime 5000 give -5000, which is
            // reported as 0.
            params.put(StringDecoder.decode(""), (firstSpan.resumedAt - foregroundTime <= 0 ? 0 : (firstSpan.resumedAt - foregroundTime)) + "");
            params.put(StringDecoder.decode(""), firstSpan.parentName);
            params.put(StringDecoder.decode(""), firstSpan.lastEvent);
        }

        // getOrDefault gives "" only when the key is absent. A key mapped to null yields null,
        // which the adSource check below treats like empty.
        String adSource = params.getOrDefault(StringDecoder.decode(""), "");
        int readyOrders = 0;
        // adManager is dereferenced here, so it must be assigned before any fillExtras call,
        // including those made from Span.send.
        ArrayList<AdLoaderQueue> orders = adManager.getEntries(adSource);
        if (!orders.isEmpty()) {
            for (int j = 0; j < orders.size(); j++) {
                if (orders.get(j).hasLoadedAd()) {
                    readyOrders++;
                }
            }
        }
        params.put(StringDecoder.decode(""), readyOrders + "");

        // Sums every TraceStat whose ad part equals adSource, across all keys. Example: stats
        // stored under x+banner and y+banner with 2 and 3 starts give startCount 5 for banner.
        synchronized (traceStats) {
            String lastEvents = "";
            String realSources = "";
            String succSources = "";
            int startCount = 0;
            int realStartCount = 0;
            int successCount = 0;
            int errorCount = 0;
            // With no ad source or no stats, the loop is skipped, but zero counts and empty
            // strings are still written below.
            if (adSource != null && adSource.isEmpty() == false && traceStats != null && traceStats.size() > 0) {
                Collection<TraceStat> values = traceStats.values();
                if (values != null && values.size() > 0) {
                    for (TraceStat traceStat : values) {
                        if (traceStat != null && traceStat.key != null && adSource.equals(traceStat.key)) {
                            startCount += traceStat.startCount;
                            realStartCount += traceStat.realStartCount;
                            successCount += traceStat.successCount;
                            errorCount += traceStat.errorCount;
                            // The first matching stat is taken as-is, so no separator leads the
                            // joined string. Later ones are appended after a separator, in HashMap
                            // iteration order.
                            if (lastEvents.isEmpty()) {
                                lastEvents = traceStat.lastEvent;
                            } else {
                                lastEvents = lastEvents + (StringDecoder.decode("")) + traceStat.lastEvent;
                            }
                            if (realSources.isEmpty()) {
                                realSources = traceStat.realStartSource;
                            } else {
                                realSources = realSources + (StringDecoder.decode("")) + traceStat.realStartSource;
                            }
                            if (succSources.isEmpty()) {
                                succSources = traceStat.successSource;
                            } else {
                                succSources = succSources + (StringDecoder.decode("")) + traceStat.successSource;
                            }
                        }
                    }
                }
            }
            params.put(StringDecoder.decode(""), startCount + "");
            params.put(StringDecoder.decode(""), successCount + "");
            params.put(StringDecoder.decode(""), errorCount + "");
            params.put(StringDecoder.decode(""), realStartCount + "");

            params.put(StringDecoder.decode(""), lastEvents);
            params.put(StringDecoder.decode(""), realSources);
            params.put(StringDecoder.decode(""), succSources);
        }
    }

    /**
     * Gated by default sampling. error is read in both the debug path and the tracked path, so
     * callers must pass a non-null code.
     */
    public static void reportBundle(AdErrorCode error, String key, String value, Bundle bundle) {
        if (!isDefaultSampled()) {
            if (BuildConfig.sIsDebuggable) {
                Logger.log(TAG, StringDecoder.decode(""), error.code, error.detail, key, value);
            }
            return;
        }
        String msg = "";
        if (bundle != null) {
            // The message comes from the bundle under TAG_MSG, defaulting to an empty string when
            // absent.
            msg = bundle.getString(TAG_MSG, "");
        }

        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode(""), error.code + "");
        params.put(StringDecoder.decode(""), error.detail + "");
        params.put(StringDecoder.decode(""), (value == null) ? "" : value);
        params.put(StringDecoder.decode(""), (key == null) ? "" : key);
        params.put(StringDecoder.decode(""), (msg != null) ? msg : "");
        if (BuildConfig.sIsDebuggable) {
            Logger.log(TAG, StringDecoder.decode(""), params.toString());
        }
        Analytics.track(StringDecoder.decode(""), StringDecoder.decode(""), params);
    }

    /**
     * Same gating and error precondition as reportBundle. Null strings become empty, and a fixed
     * sixth entry is added to every map.
     */
    public static void reportSimple(AdErrorCode error, String adSource, String adOrder, String extra) {
        if (!isDefaultSampled()) {
            if (BuildConfig.sIsDebuggable) {
                Logger.log(TAG, StringDecoder.decode(""), error.code, error.detail, extra);
            }
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode(""), error.code + "");
        params.put(StringDecoder.decode(""), error.detail + "");
        params.put(StringDecoder.decode(""), (adSource == null) ? "" : adSource);
        params.put(StringDecoder.decode(""), adOrder == null ? "" : adOrder);
        params.put(StringDecoder.decode(""), extra == null ? "" : extra);
        params.put(StringDecoder.decode(""), StringDecoder.decode(""));

        if (BuildConfig.sIsDebuggable) {
            Logger.log(TAG, StringDecoder.decode(""), params.toString());
        }
        Analytics.track(StringDecoder.decode(""), StringDecoder.decode(""), params);
    }

    /**
     * Returns the cached string when one exists or when there are no marks. Otherwise it joins
     * each non-null key and value with one separator and the pairs with another, in HashMap order,
     * and caches the result.
     */
    public static String buildExtrasString() {
        synchronized (globalExtras) {
            // If every entry has a null value, ret stays empty, nothing useful is cached, and the
            // string is rebuilt on each call.
            if (lastResult.isEmpty() == false || globalExtras.size() <= 0) {
                return lastResult;
            }
            String ret = "";
            Set<String> keys = globalExtras.keySet();
            if (keys != null && keys.size() > 0) {
                for (String key : keys) {
                    String value = globalExtras.get(key);
                    if (key != null && value != null) {
                        if (ret.isEmpty()) {
                            ret = key + (StringDecoder.decode("")) + value;
                        } else {
                            ret = ret + (StringDecoder.decode("")) + key + (StringDecoder.decode("")) + value;
                        }
                    }
                }
            }
            lastResult = ret;
            if (BuildConfig.sIsDebuggable) {
                Logger.log(TAG, StringDecoder.decode(""), lastResult, globalExtras);
            }
            return lastResult;
        }
    }

    /**
     * Follows one unit of work from creation through resume, parent assignment and a terminal
     * event. Timestamps are raw uptime, with 0 meaning the step has not happened.
     */
    public static final class Span {
        public long createdAt = 0L;
        public long resumedAt = 0L;
        public long endedAt = 0L;
        public boolean finished = false;
        public String errorCode = "";
        public String name = "";
        public String source = "";
        public String parentName = "";
        public String extra = "";
        public String lastEvent = "";
        public int spanId = 0;
        /**
         * Shared across all spans, so spanId numbers spans 1, 2, 3 in creation order.
         */
        public static int instances;
        public long idleTime = 0L;

        /**
         * Calls nextId only for its side effect of advancing idCounter, then stamps the creation
         * time and assigns the next spanId.
         */
        public Span(String name) {
            PerfTracer.nextId();
            this.name = name;
            this.createdAt = SystemClock.uptimeMillis();
            spanId = ++instances;
        }

        /**
         * Sends only when start sampling is on. Both durations are 0 until their timestamp is set.
         * Example: createdAt 1000 and resumedAt 1300 give 300. fillExtras then appends the shared
         * session state to the same map.
         */
        public final void send(String eventName) {
            if (isStartSampled()) {
                HashMap<String, String> params = new HashMap<>();
                params.put(StringDecoder.decode(""), this.source);
                params.put(StringDecoder.decode(""), this.name);
                params.put(StringDecoder.decode(""), (this.createdAt - PerfTracer.foregroundTime) + "");
                params.put(StringDecoder.decode(""), (this.resumedAt > 0 ? this.resumedAt - this.createdAt : 0) + "");
                params.put(StringDecoder.decode(""), (this.endedAt > 0 ? this.endedAt - this.createdAt : 0) + "");
                params.put(StringDecoder.decode(""), StringDecoder.decode(this.finished ? "" : ""));
                params.put(StringDecoder.decode(""), this.errorCode);
                params.put(StringDecoder.decode(""), this.parentName);
                params.put(StringDecoder.decode(""), this.extra);
                params.put(StringDecoder.decode(""), this.lastEvent);
                params.put(StringDecoder.decode(""), this.spanId + "");
                fillExtras(params);
                if (BuildConfig.sIsDebuggable) {
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""), eventName, params);
                }
                Analytics.track(StringDecoder.decode(""), eventName, params);
            } else {
                if (BuildConfig.sIsDebuggable) {
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                }
            }
        }

        /**
         * Dispatches on the event name. Map values are cast to String, so the entries read here
         * must hold strings. After the first chain, a second check handles the terminal events.
         */
        public void onEvent(String eventName, Map map) {
            if (StringDecoder.decode("").equals(eventName)) {
                if (map != null) {
                    this.source = (String) map.getOrDefault(StringDecoder.decode(""), "");
                }
                // The source is captured before sending, so this first report already carries it.
                send(StringDecoder.decode(""));
            } else if (StringDecoder.decode("").equals(eventName)) {
                this.resumedAt = SystemClock.uptimeMillis();
                // A resume after the span is finished still updates resumedAt but is not counted.
                if (!this.finished) {
                    PerfTracer.resumeCount++;
                }
            } else if (StringDecoder.decode("").equals(eventName)) {
                this.finished = true;
            } else if (StringDecoder.decode("").equals(eventName)) {
                if (map != null) {
                    this.errorCode = (String) map.getOrDefault(StringDecoder.decode(""), "");
                }
            } else if (StringDecoder.decode("").equals(eventName)) {
                if (map != null) {
                    this.parentName = (String) map.getOrDefault(StringDecoder.decode(""), "");
                    // Null, empty or the special decoded value all clear parentName. Only a real
                    // name makes this span current.
                    if (this.parentName == null || this.parentName.isEmpty() == true || this.parentName.equals(StringDecoder.decode(""))) {
                        this.parentName = "";
                    } else {
                        // This span becomes the current one
                        currentSpan = this;
                        // Becoming current clears pendingSpan and records endedAt, which
                        // fillExtras reports relative to foregroundTime.
                        pendingSpan = null;
                        PerfTracer.realStartCount++;
                        this.endedAt = SystemClock.uptimeMillis();
                        if (BuildConfig.sIsDebuggable) {
                            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""), currentSpan.name);
                        }
                    }
                    // Sent whenever a map was supplied, whether or not the parent name was
                    // accepted.
                    send(StringDecoder.decode(""));
                }
            } else if (StringDecoder.decode("").equals(eventName)) {
                if (map != null) {
                    this.extra = (String) map.getOrDefault(StringDecoder.decode(""), "");
                    if (this.extra == null || this.extra.isEmpty() || this.extra.equals(StringDecoder.decode(""))) {
                        this.extra = "";
                    }
                }
            }

            // Terminal events record lastEvent, send one more report and remove the span from
            // activeSpans. A name also handled in the chain above gets both effects, including any
            // earlier send.
            if (StringDecoder.decode("").equals(eventName) || StringDecoder.decode("").equals(eventName) || StringDecoder.decode("").equals(eventName) || StringDecoder.decode("").equals(eventName) || StringDecoder.decode("").equals(eventName) || StringDecoder.decode("").equals(eventName)) {
                this.lastEvent = eventName;
                send(StringDecoder.decode(""));

                synchronized (activeSpans) {
                    if (BuildConfig.sIsDebuggable) {
                        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""), name, lastEvent);
                    }
                    // Removal is by name under the map's lock, so another span registered under
                    // the same name is removed too.
                    activeSpans.remove(name);
                }
            }
        }
    }

    /**
     * Live spans keyed by name, guarded by the map's own monitor. firstSpan and currentSpan are
     * the references fillExtras reads.
     */
    public static HashMap<String, Span> activeSpans = new HashMap<>();
    public static Span firstSpan = null;
    public static Span previousSpan = null;
    public static Span lastSpan = null;
    public static Span currentSpan = null;
    public static Span pendingSpan = null;

    /**
     * Supplies loader queues per ad source for fillExtras. It must be assigned before any
     * fillExtras call.
     */
    public static AdManager adManager = null;

    // Each flag is decided once per session: sampled when the current time modulo 10000 is within the configured rate
    public static boolean isStartSampled() {
        // Returns false, and decides nothing, while SamplingFlags.state is null. A stored -1 means
        // undecided. Example: a ratio of 2500 samples when the clock's remainder is in 0..2500.
        // This flag gates Span.send.
        if (SamplingFlags.state != null) {
            SamplingFlags.State state = (SamplingFlags.State) SamplingFlags.state;
            if (state.startSampled == -1) {
                state.startSampled = (System.currentTimeMillis() % 10000) <= ConfigManager.INSTANCE.getConfig().getAdConfig().getProcessRatio() ? 1 : 0;
                if (BuildConfig.sIsDebuggable) {
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""), state.startSampled);
                }
            }
            return (state.startSampled == 1);
        }
        return false;
    }

    /**
     * Same scheme with its own ratio. This flag gates whether logEvent fills the caller's map.
     */
    public static boolean isTimingSampled() {
        if (SamplingFlags.state != null) {
            SamplingFlags.State state = (SamplingFlags.State) SamplingFlags.state;
            if (state.timingSampled == -1) {
                state.timingSampled = (System.currentTimeMillis() % 10000) <= ConfigManager.INSTANCE.getConfig().getAdConfig().getReachDetailinfoRatio() ? 1 : 0;
                if (BuildConfig.sIsDebuggable) {
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""), state.timingSampled);
                }
            }
            return (state.timingSampled == 1);
        }
        return false;
    }

    /**
     * Same scheme. This flag gates TraceStat updates in reportEvent.
     */
    public static boolean isEventSampled() {
        if (SamplingFlags.state != null) {
            SamplingFlags.State state = (SamplingFlags.State) SamplingFlags.state;
            if (state.eventSampled == -1) {
                state.eventSampled = (System.currentTimeMillis() % 10000) <= ConfigManager.INSTANCE.getConfig().getAdConfig().getComplexLoaderRatio() ? 1 : 0;
                if (BuildConfig.sIsDebuggable) {
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""), state.eventSampled);
                }
            }
            return (state.eventSampled == 1);
        }
        return false;
    }

    /**
     * Same scheme. This flag gates reportBundle and reportSimple.
     */
    public static boolean isDefaultSampled() {
        if (SamplingFlags.state != null) {
            SamplingFlags.State state = (SamplingFlags.State) SamplingFlags.state;
            if (state.defaultSampled == -1) {
                state.defaultSampled = (System.currentTimeMillis() % 10000) <= ConfigManager.INSTANCE.getConfig().getAdConfig().getReqBlockRatio() ? 1 : 0;
                if (BuildConfig.sIsDebuggable) {
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""), state.defaultSampled);
                }
            }
            return (state.defaultSampled == 1);
        }
        return false;
    }

    /**
     * Same scheme. This flag gates whether reportEvent tracks its map.
     */
    public static boolean isReportSampled() {
        if (SamplingFlags.state != null) {
            SamplingFlags.State state = (SamplingFlags.State) SamplingFlags.state;
            if (state.reportSampled == -1) {
                state.reportSampled = (System.currentTimeMillis() % 10000) <= ConfigManager.INSTANCE.getConfig().getAdConfig().getReqDetailinfoRatio() ? 1 : 0;
                if (BuildConfig.sIsDebuggable) {
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""), state.reportSampled);
                }
            }
            return (state.reportSampled == 1);
        }
        return false;
    }
}
