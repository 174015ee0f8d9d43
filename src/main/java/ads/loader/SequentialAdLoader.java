/*
 * Tries the placement's ad requests one at a time in list order until one succeeds. load builds an
 * AdRequestHolder for each non-null AdRequest, with this object as its listener, and starts only
 * the first. A failure removes that holder and starts the new head. A success removes its holder
 * and forwards the ads to the outer callback. If no holder is left, the last error goes to the
 * outer callback. The placement, extras and start time saved by load are reused for every
 * fallback. The counters feed PerfTracer events.
 */
package ads.loader;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.norrivex.chopsdk.bean.config.AdPlaceData;
import com.norrivex.chopsdk.bean.config.AdRequest;

import java.util.ArrayList;
import java.util.List;

import ad.callback.TextAppender;
import errors.AdErrorCode;
import ads.PerfTracer;
import app.ad.AdBase;
import app.admob.wrap.SdkListener;
import app.sdk.TextBuilder;
import app.sdk.TextJoiner;
import strings.StringDecoder;
import logging.Logger;
import format.LogPrefix;

/**
 * 类名: SequentialAdLoader
 * 功能: 依次尝试多个 AdRequestHolder，直到成功加载一个广告。
 * 逻辑: 按顺序尝试多个 AdRequestHolder，直到成功加载一个广告，并统计成功与失败次数，完成后调用外部回调。
 */

public class SequentialAdLoader extends AdLoader implements AdLoader.AdLoadListener {
    public String tag = StringDecoder.decode("");
    /**
     * Pending holders in try order; after a failure the head is the next one to load. Every access
     * is synchronized on this list.
     */
    public ArrayList<AdRequestHolder> loaders = new ArrayList<AdRequestHolder>();

    public String placement;
    public long startTime;

    /**
     * loadedCount, failedCount and skippedCount are reset by each successful start of load.
     */
    public int loadedCount = 0;
    public int failedCount = 0;
    public int skippedCount = 0;
    public Bundle extras;

    public SequentialAdLoader(AdLoadListener listener, AdPlaceData adPlaceData, SdkListener sdkListener) {
        super(listener, adPlaceData, sdkListener);
        tag = tag + StringDecoder.decode("") + adPlaceData.id;
    }

    @Override
    public void onAdLoaded(Context context, AdLoader sender, List<AdBase> ads) {
        Logger.debug(tag, StringDecoder.decode("") + ads.size());

        // Only a holder still pending counts. Removing it under the lock makes a repeated or stale
        // callback from it return early.
        synchronized (loaders) {
            //清除
            if (loaders.contains(sender)) {
                loaders.remove(sender);
            } else {
                return;
            }
        }

        loadedCount++;

        // The outer callback sees this loader as the sender, not the holder that actually loaded.
        callback.onAdLoaded(context, this, ads);
        // The platform is reported only when the sender is an AdRequestHolder; otherwise an empty
        // string is passed.
        if (sender instanceof AdRequestHolder) {
            PerfTracer.reportEvent(StringDecoder.decode(""), "", this.adPlaceData.id, placement,this.adPlaceData.format, ((AdRequestHolder) sender).getPlatform(),
                    TextBuilder.of("").append(loadedCount).toString(), TextBuilder.of("").append(skippedCount).toString());

        }else{
            PerfTracer.reportEvent(StringDecoder.decode(""), "", this.adPlaceData.id, placement,this.adPlaceData.format, "",
                    TextBuilder.of("").append(loadedCount).toString(), TextBuilder.of("").append(skippedCount).toString());
        }
    }

    @Override
    public void onAdStarted(Context context, AdLoader sender) {
        // Only the first start event after load is reported. With starts from holders A then B,
        // skippedCount is 1 after A, which is reported, and 2 after B, which is not.
        if (skippedCount == 0) {
            skippedCount++;

            if (sender instanceof AdRequestHolder) {
                PerfTracer.reportEvent(StringDecoder.decode(""), "", this.adPlaceData.id, placement,this.adPlaceData.format, ((AdRequestHolder) sender).getPlatform(),
                        TextBuilder.of("").append(loadedCount).toString(), TextBuilder.of("").append(failedCount).toString());

            }else{
                PerfTracer.reportEvent(StringDecoder.decode(""), "", this.adPlaceData.id, placement,this.adPlaceData.format, "",
                        TextBuilder.of("").append(loadedCount).toString(), TextBuilder.of("").append(failedCount).toString());
            }
        }else skippedCount ++;
    }
    @Override
    public void onAdFailed(Context context, AdLoader sender, int errorCode, String errorMsg) {
        Logger.debug(tag, TextJoiner.buildString("", TextAppender.append("", new StringBuilder(), errorCode), errorMsg));
        AdRequestHolder nextLoader = null;


        synchronized (loaders) {
            //已经全部加载完成
            if (loaders.isEmpty()) {
                return;
            }

            // A sender no longer in the list has already been handled, so its failure is dropped.
            if (!loaders.contains(sender)) {
                return;
            }

            loaders.remove(sender);

            // The new head is the holder that came right after the failed one in request order.
            if (loaders.size() > 0)
                nextLoader = loaders.get(0);
        }
        // No holder is left, so the outer callback gets the error of the last holder tried.
        if (nextLoader == null) {
            callback.onAdFailed(context, this, errorCode, errorMsg);
            // The failure event is reported only when nothing loaded in this round.
            if (loadedCount <= 0) {
                if (sender instanceof AdRequestHolder) {
                    PerfTracer.reportEvent(StringDecoder.decode(""), "", this.adPlaceData.id, placement,this.adPlaceData.format,
                            ((AdRequestHolder) sender).getPlatform(), "" + errorCode, errorMsg);
                }else{
                    PerfTracer.reportEvent(StringDecoder.decode(""), "", this.adPlaceData.id, placement,this.adPlaceData.format,
                            "", "" + errorCode, errorMsg);
                }

            }

        } else {
            // failedCount starts at 1, so it numbers the attempt now starting. With holders A, B,
            // C: A fails, the count becomes 2 and B loads; B fails, it becomes 3 and C loads.
            failedCount++;
            // The fallback passes on the placement, extras and beginTimeStamp saved by load
            // unchanged.
            nextLoader.load(context, placement, this.extras, this.startTime);
        }
    }


    @Override
    public void load(Context context, String placement, Bundle extraData, long beginTimeStamp) {
        Logger.debug(tag, StringDecoder.decode("") + adPlaceData.id);
        // A placement with no format fails at once, before any state is saved or holders are
        // built.
        if (TextUtils.isEmpty(adPlaceData.format)) {
            AdErrorCode errorCode = AdErrorCode.FORMAT_ERROR;
            PerfTracer.reportSimple(errorCode,this.adPlaceData.id, placement,this.adPlaceData.format);

            callback.onAdFailed(context, this, errorCode.code, errorCode.msg);
            return;
        }
        // Saved so that onAdFailed can start fallbacks without the original arguments.
        this.placement = placement;
        this.startTime = beginTimeStamp;
        this.extras = extraData;

        ArrayList<AdRequest> adRequests = new ArrayList<AdRequest>();

        // A null request list is treated as empty and ends in ADREQUEST_ERROR.
        if (this.adPlaceData.adRequests != null)
            adRequests.addAll(this.adPlaceData.adRequests);


        if (adRequests.isEmpty()) {
            AdErrorCode errorCode = AdErrorCode.ADREQUEST_ERROR;

            PerfTracer.reportSimple(errorCode,this.adPlaceData.id, placement,this.adPlaceData.format);

            callback.onAdFailed(context, this, errorCode.code, errorCode.msg);
            return;
        }


        AdRequestHolder nextLoader = null;

        synchronized (loaders) {
            // Drops holders from an earlier call; their late callbacks then fail the contains
            // check and are ignored.
            loaders.clear();

            for (AdRequest adRequest : adRequests) {
                // Null entries are skipped, so a list holding only nulls leaves loaders empty and
                // ends in LOADER_ERROR.
                if (adRequest != null) {
                    nextLoader = new AdRequestHolder(adRequest, this, this.adPlaceData, sdkListener);
                    loaders.add(nextLoader);
                }
            }

            // nextLoader holds the last holder created; resetting it to the head makes loading
            // start with the first request.
            if (loaders.size() > 0)
                nextLoader = loaders.get(0);
        }


        if (nextLoader == null) {
            callback.onAdFailed(context, this, AdErrorCode.LOADER_ERROR.code, AdErrorCode.LOADER_ERROR.msg);

            PerfTracer.reportSimple(AdErrorCode.LOADER_ERROR,this.adPlaceData.id, placement,this.adPlaceData.format);

            return;
        }

        // 加载广告开始需要清零
        loadedCount = 0;
        // Starts at 1, counting the first attempt, so later increments number each fallback.
        failedCount = 1;
        skippedCount = 0;

        // When sampled, the start event also carries every request's platform and unitid, joined
        // through LogPrefix; otherwise those two fields are empty.
        if (PerfTracer.isReportSampled()) {
            String platform = "";
            String unitid = "";
            if (adRequests.size() > 0) {
                for (AdRequest adRequest : adRequests) {
                    if (adRequest != null) {
                        if (adRequest.platform != null) {
                            platform = LogPrefix.build("", TextBuilder.of(platform).append(adRequest.platform));
                        }
                        if (adRequest.unitid != null) {
                            unitid = LogPrefix.build("", TextBuilder.of(unitid).append(adRequest.unitid));
                        }
                    }
                }
            }
            // Reports the context's simple class name, or an empty string when context is null.
            String acName = context != null ? context.getClass().getSimpleName() : "";
            PerfTracer.reportEvent(StringDecoder.decode(""), acName, this.adPlaceData.id, this.placement,this.adPlaceData.format,
                    nextLoader.getPlatform(), platform, unitid);
        }else{
            String acName = context != null ? context.getClass().getSimpleName() : "";
            PerfTracer.reportEvent(StringDecoder.decode(""), acName, this.adPlaceData.id, this.placement,this.adPlaceData.format,
                    nextLoader.getPlatform(), "","");
        }
        // Only the head loads now; the other holders wait for a failure.
        nextLoader.load(context, placement, extraData, beginTimeStamp);
    }
}
