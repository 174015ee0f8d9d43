/*
 * Sends HTTP requests through OkHttp and, for URLs that UrlMatcher accepts, adds a large set of
 * device, locale, network, app and attribution values to the request parameters. When a listener
 * is set, send first rewrites the URL from ConfigManager's replacement map. It then resolves a
 * device id, builds a tag, adds headers and the extra values, and encodes parameters as a query
 * string (type 1) or a form body (type 2). Next it notifies the listener, enqueues the call with
 * an HttpCallback and returns the tag. Most device values are cached in static DeviceInfoCache
 * fields, so later calls reuse them. parseResult turns a JSON response body into a Result.
 */
package app.network;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.time.ZoneId;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import app.ads.AdConfigHolder;
import app.analytics.Analytics;
import app.api.ApiHooks;
import app.attribution.AdjustAttribution2;
import config.ConfigRegistry;
import config.ConfigStore;
import app.config2.AppConfig;
import config.BuildConfig;
import app.device.DeviceInfo;
import app.http.LoggingInterceptor;
import tags.LogTags;
import logging.Logger;
import app.lifecycle.AppModule;
import app.report.ReportSender;
import app.sdk.TextBuilder;
import app.service.ServiceProvider;
import app.session.AppSession;
import app.device.DeviceInfoCache;
import app.settings.ConfigManager;
import app.url.UrlMatcher;
import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class StatReporter extends AppModule implements ReportSender {

    /**
     * Tag for most log calls in this class.
     */
    public static final String logTag = StringDecoder.decode("");

    static {
        // Decoded eagerly; the results are not kept.
        StringDecoder.decode("");
        StringDecoder.decode("");
    }

    /**
     * Outcome of one response as built by parseResult; status holds the response code as text
     * rather than as a number.
     */
    public static class Result {

        public final boolean suc;

        public final String msg;

        public final String data;

        public final String status;

        public Result(boolean suc, String msg, String data, String status) {
            this.suc = suc;
            this.msg = msg;
            this.data = data;
            this.status = status;
        }
    }

    /**
     * send only checks this for null: when it is null, no attribution token or source is added to
     * the extras.
     */
    public ReportConfig config;

    public OkHttpClient httpClient;

    /**
     * Optional listener. When set, it turns on URL rewriting and the onReport hook in send. It
     * must also be an ApiHooks.ApiListener, because send casts it to that type.
     */
    public ReportSender.Listener callback;

    /**
     * Initialises ListenerStore with the application context and registers this instance with
     * ReportRegistry, so BuildConfig.sApplicationContext must already be set when this runs.
     */
    public StatReporter(ReportConfig config) {
        this.config = config;
        ListenerStore.init(BuildConfig.sApplicationContext);
        ReportRegistry.register(this);
    }

    @Override
    public String send(final int type, final String url, final Map<String, String> headers, Map<String, String> paramMap, final LoadCallback callback) {
        // Changes only through a configured replacement or when a query string is appended for
        // type 1.
        String requestUrl = url;
        ReportSender.Listener holder = this.callback;
        if (holder != null) {
            ConfigManager manager = ConfigManager.INSTANCE;
            // Replace the first configured fragment found in the url
            if (url != null && url.length() != 0) {
                // Locks on the map itself so that lazy parsing and iteration do not interleave
                // with other code that locks the same map; parsing happens only while the map is
                // empty.
                synchronized (manager.getUrlReplaceMap()) {
                    if (manager.getUrlReplaceMap().isEmpty()) {
                        manager.parseUrlReplaceMap();
                    }
                    HashMap<String, String> replacements = manager.getUrlReplaceMap();
                    if (replacements != null && replacements.size() > 0) {
                        for (String fragment : manager.getUrlReplaceMap().keySet()) {
                            if (fragment != null && fragment.length() > 0 && url.contains(fragment)) {
                                String replacement = manager.getUrlReplaceMap().get(fragment);
                                if (replacement != null && replacement.length() != 0) {
                                    requestUrl = url.replace(fragment, replacement);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // Logged only when a rewrite actually changed the URL, and only in debuggable builds.
            if (requestUrl != null && !requestUrl.equals(url) && BuildConfig.sIsDebuggable) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""), url, requestUrl);
            }
        }
        // Cached device id, else the stored one, else a new random one that gets stored
        String deviceId;
        // The id comes from the in-memory cache first, then from ConfigStore, and otherwise from a
        // new random UUID that is persisted so later runs reuse it.
        if (DeviceInfoCache.isNotEmpty(DeviceInfoCache.deviceId)) {
            deviceId = DeviceInfoCache.deviceId;
        } else {
            ConfigStore store = ConfigRegistry.get();
            String deviceIdKey = DeviceInfoCache.deviceIdKey;
            // The assignment inside the condition writes the stored value into the cache even when
            // it is empty, so the next branch decides.
            if (DeviceInfoCache.isNotEmpty(DeviceInfoCache.deviceId = store.getString(deviceIdKey, ""))) {
                deviceId = DeviceInfoCache.deviceId;
            } else {
                // A random UUID string is never empty, so the new id is always stored; the else
                // branch only guards this.
                if (DeviceInfoCache.isNotEmpty(DeviceInfoCache.deviceId = UUID.randomUUID().toString())) {
                    ConfigStore newStore = ConfigRegistry.get();
                    newStore.putString(deviceIdKey, DeviceInfoCache.deviceId);
                } else {
                    DeviceInfoCache.deviceId = "";
                }
                deviceId = DeviceInfoCache.deviceId;
            }
        }
        // Incremented before the tag is built, so the first request of the process gets counter
        // value 1.
        requestCounter++;
        // The tag joins device id, current time in milliseconds and the counter, separated by
        // decoded separators. It is attached to the Request and returned to the caller so
        // responses can be matched to their requests.
        String tag = TextBuilder.of(deviceId).append(StringDecoder.decode("")).append(System.currentTimeMillis()).append(StringDecoder.decode("")).append(requestCounter).toString();
        Request.Builder httpRequestBuilder = new Request.Builder().tag(tag).url(requestUrl);
        // Null header values become empty strings because OkHttp's addHeader rejects null values.
        if (headers != null) {
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                if (value == null) {
                    value = "";
                }
                httpRequestBuilder.addHeader(key, value);
            }
        }
        // Extras are added only for matching URLs. They are merged with putAll, so they overwrite
        // caller parameters that use the same key.
        if (UrlMatcher.matches(requestUrl)) {
            Map<String, String> extras = new HashMap<>();
            String gaid = DeviceInfo.getGaid();
            String mac = DeviceInfo.getMacAddress();
            Logger.log(logTag, StringDecoder.decode(""), gaid, mac);
            extras.put(StringDecoder.decode(""), DeviceInfo.getGaid());
            extras.put(StringDecoder.decode(""), DeviceInfo.getMacAddress());
            String languageKey = StringDecoder.decode("");
            // The language is read from the default Locale only while the cached value is empty,
            // and a null result is stored as an empty string.
            if (!DeviceInfoCache.isNotEmpty(DeviceInfoCache.language)) {
                DeviceInfoCache.language = Locale.getDefault().getLanguage();
            }
            if (DeviceInfoCache.language == null) {
                DeviceInfoCache.language = "";
            }
            extras.put(languageKey, DeviceInfoCache.language);
            extras.put(StringDecoder.decode(""), StringDecoder.decode(""));
            extras.put(StringDecoder.decode(""), DeviceInfo.getCountryCode());
            String simCountryKey = StringDecoder.decode("");
            String simCountryIso;
            // If the telephony lookup fails, the error is logged and an empty string is cached.
            // Because isNotEmpty fails on an empty value, the lookup is tried again on the next
            // request.
            if (DeviceInfoCache.isNotEmpty(DeviceInfoCache.simCountryIso)) {
                simCountryIso = DeviceInfoCache.simCountryIso;
            } else {
                try {
                    DeviceInfoCache.simCountryIso = DeviceInfoCache.getTelephonyManager().getSimCountryIso();
                } catch (Throwable e) {
                    Logger.error(DeviceInfoCache.TAG, e);
                }
                if (DeviceInfoCache.isEmpty(DeviceInfoCache.simCountryIso)) {
                    DeviceInfoCache.simCountryIso = "";
                }
                simCountryIso = DeviceInfoCache.simCountryIso;
            }
            extras.put(simCountryKey, simCountryIso);
            String networkCountryKey = StringDecoder.decode("");
            String networkCountryIso;
            // Same caching and retry rule as the SIM country above.
            if (DeviceInfoCache.isNotEmpty(DeviceInfoCache.networkCountryIso)) {
                networkCountryIso = DeviceInfoCache.networkCountryIso;
            } else {
                try {
                    DeviceInfoCache.networkCountryIso = DeviceInfoCache.getTelephonyManager().getNetworkCountryIso();
                } catch (Throwable e) {
                    Logger.error(DeviceInfoCache.TAG, e);
                }
                if (DeviceInfoCache.isEmpty(DeviceInfoCache.networkCountryIso)) {
                    DeviceInfoCache.networkCountryIso = "";
                }
                networkCountryIso = DeviceInfoCache.networkCountryIso;
            }
            extras.put(networkCountryKey, networkCountryIso);
            String modelKey = StringDecoder.decode("");
            // Model, brand and product are tested only for null. Once set, even to an empty
            // string, they are never read from Build again.
            if (DeviceInfoCache.model == null) {
                DeviceInfoCache.model = Build.MODEL;
            }
            if (DeviceInfoCache.model == null) {
                DeviceInfoCache.model = "";
            }
            extras.put(modelKey, DeviceInfoCache.model);
            String brandKey = StringDecoder.decode("");
            if (DeviceInfoCache.brand == null) {
                DeviceInfoCache.brand = Build.BRAND;
            }
            if (DeviceInfoCache.brand == null) {
                DeviceInfoCache.brand = "";
            }
            extras.put(brandKey, DeviceInfoCache.brand);
            String timeZoneKey = StringDecoder.decode("");
            String timeZone;
            if (DeviceInfoCache.isNotEmpty(DeviceInfoCache.timeZone)) {
                timeZone = DeviceInfoCache.timeZone;
            } else {
                try {
                    // ZoneId needs API level 26 (O); older devices use TimeZone. Any failure
                    // leaves the cached value null, which is then replaced with an empty string.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        DeviceInfoCache.timeZone = ZoneId.systemDefault().getId();
                    } else {
                        DeviceInfoCache.timeZone = TimeZone.getDefault().getID();
                    }
                } catch (Throwable e) {
                    // falls back to an empty time zone below
                }
                if (DeviceInfoCache.timeZone == null) {
                    DeviceInfoCache.timeZone = "";
                }
                timeZone = DeviceInfoCache.timeZone;
            }
            extras.put(timeZoneKey, timeZone);
            String productKey = StringDecoder.decode("");
            if (DeviceInfoCache.product == null) {
                DeviceInfoCache.product = Build.PRODUCT;
            }
            if (DeviceInfoCache.product == null) {
                DeviceInfoCache.product = "";
            }
            extras.put(productKey, DeviceInfoCache.product);
            String serialNumberKey = StringDecoder.decode("");
            String serialNumber;
            // The serial number is never read from the device here, only from the cache; if unset
            // it becomes an empty string.
            if (DeviceInfoCache.isNotEmpty(DeviceInfoCache.serialNumber)) {
                serialNumber = DeviceInfoCache.serialNumber;
            } else {
                if (DeviceInfoCache.serialNumber == null) {
                    DeviceInfoCache.serialNumber = "";
                }
                serialNumber = DeviceInfoCache.serialNumber;
            }
            extras.put(serialNumberKey, serialNumber);
            String buildIdKey = StringDecoder.decode("");
            String buildId;
            // The build id follows the same rule: it is taken from the cache or becomes an empty
            // string.
            if (DeviceInfoCache.isNotEmpty(DeviceInfoCache.buildId)) {
                buildId = DeviceInfoCache.buildId;
            } else {
                if (DeviceInfoCache.buildId == null) {
                    DeviceInfoCache.buildId = "";
                }
                buildId = DeviceInfoCache.buildId;
            }
            extras.put(buildIdKey, buildId);
            String packageKey = StringDecoder.decode("");
            extras.put(packageKey, BuildConfig.sApplicationContext.getPackageName());
            extras.put(StringDecoder.decode(""), DeviceInfo.getChannel());
            String sessionKey = StringDecoder.decode("");
            // The session count is sent as its decimal string.
            extras.put(sessionKey, "" + AppSession.sessionCount);
            extras.put(StringDecoder.decode(""), DeviceInfo.getDid());
            // A fresh random UUID is created for each request, unlike the persisted device id
            // above.
            extras.put(StringDecoder.decode(""), UUID.randomUUID().toString());
            extras.put(StringDecoder.decode(""), DeviceInfo.getUuid());
            extras.put(StringDecoder.decode(""), DeviceInfo.getSdkVersion());
            String operatorKey = StringDecoder.decode("");
            String networkOperator = "";
            // The network operator is not cached. A failure leaves it as an empty string and
            // prints the stack trace.
            try {
                networkOperator = DeviceInfoCache.getTelephonyManager().getNetworkOperator();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            extras.put(operatorKey, networkOperator);
            extras.put(StringDecoder.decode(""), String.valueOf(AdConfigHolder.INSTANCE.get().value));
            extras.put(StringDecoder.decode(""), DeviceInfo.getMacAddress());
            // When BuildConfig.pub is empty, the token and source come from the registered
            // AdjustAttribution2 service, or stay empty if there is none. Otherwise the token is
            // pub and the source stays empty.
            if (config != null) {
                String token = "";
                String source = "";
                if (TextUtils.isEmpty(BuildConfig.pub)) {
                    AdjustAttribution2 attribution = ServiceProvider.getService(AdjustAttribution2.class);
                    if (attribution != null) {
                        token = attribution.getTrackerToken();
                        source = attribution.getTrackerName();
                    }
                } else {
                    token = BuildConfig.pub;
                }
                Logger.log(LogTags.TAG, StringDecoder.decode(""), token, source);
                extras.put(StringDecoder.decode(""), token);
                extras.put(StringDecoder.decode(""), source);
                Logger.log(logTag, StringDecoder.decode(""));
            } else {
                Logger.log(logTag, StringDecoder.decode(""));
            }
            // This extra entry is added only for URLs that start with the STAT_URI server prefix.
            if (requestUrl.startsWith(AppConfig.ServerUrls.STAT_URI)) {
                extras.put(StringDecoder.decode(""), StringDecoder.decode(""));
            }
            extras.put(StringDecoder.decode(""), AppConfig.SUB_ANM);
            // A map is created only when none was passed. A non-null caller map is modified in
            // place and keeps the extras after the call.
            if (paramMap == null) {
                paramMap = new HashMap<>();
            }
            paramMap.putAll(extras);
        }
        // Only type 1 puts parameters into the URL. The three branches choose the prefix given to
        // buildQuery: one when the URL lacks a decoded marker, none when the URL ends with a
        // marker, and another prefix otherwise.
        if (type == 1 && paramMap != null && paramMap.size() > 0) {
            String q;
            if (!requestUrl.contains(StringDecoder.decode(""))) {
                q = TextBuilder.of(requestUrl).append(buildQuery(StringDecoder.decode(""), paramMap)).toString();
            } else if (requestUrl.endsWith(StringDecoder.decode(""))) {
                q = TextBuilder.of(requestUrl).append(buildQuery("", paramMap)).toString();
            } else {
                q = TextBuilder.of(requestUrl).append(buildQuery(StringDecoder.decode(""), paramMap)).toString();
            }
            requestUrl = q;
            httpRequestBuilder.url(requestUrl);
        }
        Request request;
        // Type 2 posts a form body, which is empty when there are no parameters. Every other type,
        // including 1, is sent as GET.
        if (type == 2) {
            if (paramMap != null && paramMap.size() > 0) {
                FormBody.Builder formBodyBuilder = new FormBody.Builder();
                for (String key : paramMap.keySet()) {
                    String value = paramMap.get(key);
                    if (value == null) {
                        value = "";
                    }
                    // FormBody encodes each key and value, so null values are first replaced with
                    // empty strings.
                    formBodyBuilder.add(key, value);
                }
                request = httpRequestBuilder.post(formBodyBuilder.build()).build();
            } else {
                request = httpRequestBuilder.post(new FormBody.Builder().build()).build();
            }
        } else {
            request = httpRequestBuilder.get().build();
        }
        Logger.log(logTag, StringDecoder.decode(""), tag, requestUrl, request.url().encodedPath(), paramMap);
        // The listener is consulted after the request is fully built. Its onReport result only
        // decides whether an Analytics event or a debug log is produced; the request is enqueued
        // either way.
        ReportSender.Listener holder2 = this.callback;
        if (holder2 != null) {
            String method = request.method();
            String fullUrl;
            if (request.url() != null) {
                fullUrl = request.url().toString();
            } else {
                fullUrl = "";
            }
            if (((ApiHooks.ApiListener) holder2).onReport(method, fullUrl, true)) {
                if (BuildConfig.sIsDebuggable) {
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""), fullUrl);
                }
                HashMap<String, String> reportParams = new HashMap<>();
                reportParams.put(StringDecoder.decode(""), fullUrl);
                reportParams.put(StringDecoder.decode(""), method);
                Analytics.track(StringDecoder.decode(""), StringDecoder.decode(""), reportParams);
            } else if (BuildConfig.sIsDebuggable) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""), fullUrl);
            }
        }
        // The client is built lazily on the first send, with a custom DNS resolver and a logging
        // interceptor, and is then reused.
        if (this.httpClient == null) {
            this.httpClient = new OkHttpClient().newBuilder().dns(dns.HostResolution.INSTANCE).addInterceptor(new LoggingInterceptor()).build();
        }
        // The call is asynchronous. HttpCallback receives the tag, the request and the caller's
        // callback, and the tag is returned before any response arrives.
        this.httpClient.newCall(request).enqueue(new HttpCallback(this, tag, request, callback));
        return tag;
    }

    /**
     * Starts from the given prefix, then appends each key, a separator and the URI-encoded value,
     * with a separator between pairs. Keys are not encoded. Order follows map iteration, and an
     * empty map returns only the prefix.
     */
    public final String buildQuery(String queryString, Map<String, String> params) {
        StringBuilder query = new StringBuilder(queryString);
        int i = 0;
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (value == null) {
                value = "";
            }
            if (i > 0) {
                query.append(StringDecoder.decode(""));
            }
            query.append(key);
            query.append(StringDecoder.decode(""));
            query.append(Uri.encode(value));
            i++;
        }
        return query.toString();
    }

    /**
     * Uses the same UrlMatcher test that decides whether send adds the device extras.
     */
    public boolean isValidResponse(final Request request) {
        return request != null && request.url() != null && UrlMatcher.matches(request.url().toString());
    }

    /**
     * Starts from the passed default values. org.json's getString and getInt throw JSONException
     * when a key is missing, so a missing field ends in the catch block with the values
     * overwritten up to that point.
     */
    public static Result parseResult(StatReporter statReporter, final String body, String data, String msg, String status, boolean success) {
        Result result;
        try {
            JSONObject jsonObject = new JSONObject(body);
            String userData = jsonObject.getString(StringDecoder.decode(""));
            if (userData != null) {
                data = userData;
            }
            String jsonMsg = jsonObject.getString(StringDecoder.decode(""));
            if (jsonMsg != null) {
                msg = jsonMsg;
            }
            // The code is compared as text with two decoded values. A match with either one forces
            // success to true; any other code keeps the success flag that was passed in.
            int code = jsonObject.getInt(StringDecoder.decode(""));
            status = "" + code;
            if (!StringDecoder.decode("").equals(status)) {
                if (!StringDecoder.decode("").equals(status)) {
                    Logger.log(logTag, StringDecoder.decode(""), data, msg, status, code);
                    result = new Result(success, msg, data, status);
                    return result;
                }
            }
            status = "" + code;
            success = true;
            Logger.log(logTag, StringDecoder.decode(""), data, msg, status, code);
            result = new Result(success, msg, data, status);
        } catch (JSONException e) {
            Logger.log(logTag, StringDecoder.decode(""), e.getLocalizedMessage());
            // The result keeps whatever was replaced before the failure. For example, a body that
            // has the data field but no message field returns the parsed data with the default
            // message and status.
            result = new Result(success, msg, data, status);
        }
        return result;
    }

    /**
     * Shared by all instances and used only to make request tags unique.
     */
    public static volatile int requestCounter = 0;
}
