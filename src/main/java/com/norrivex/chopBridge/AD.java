/*
 * Connects the IdleChopSdk ad service to Unity. Unity calls CanShowAd and ShowAd, and each event
 * the SDK reports for a shown ad becomes a text message sent to the GameManager object. State
 * events go to SetAdState as a short string, and cache status goes to SetAdCache as "1" or "0".
 * Both entry points need IdleChopSdk to be initialized first, because getAdService throws
 * otherwise.
 */
package com.norrivex.chopBridge;

import android.app.Activity;

import androidx.annotation.Keep;

import com.norrivex.chopsdk.IdleChopSdk;
import com.norrivex.chopsdk.base.ad.IAdShowCallback;
import com.norrivex.chopsdk.base.ad.IdleChopAd;
import com.norrivex.chopsdk.base.ad.IdleChopShowAdInfo;
import com.unity3d.player.UnityPlayer;

@Keep
public class AD {

    /**
     * A single shared callback serves every ShowAd call, so messages from overlapping shows reach
     * Unity through the same path, and their text carries no ad identity.
     */
    private static final IAdShowCallback AdShowCallback = new IAdShowCallback() {
        @Override
        public Boolean canShowNow() {
            // Returns null instead of true or false, so this callback gives no answer of its own.
            return null;
        }

        @Override
        public void reach() {
            forwardAdState("reach");
        }

        @Override
        public void reachFail(int i, String s) {
            // The error code and message are joined into the state text, so code 3 with "timeout"
            // becomes "reachFail 3 - timeout".
            forwardAdState("reachFail " + i + " - " + s);
        }

        @Override
        public void onNoNet() {
            forwardAdState("onNoNet");
        }

        @Override
        public void onCacheStatus(boolean b) {
            forwardAdCache(b);
        }

        @Override
        public void onShowError(int i, String s) {
            forwardAdState("onShowError " + i + " - " + s);
        }

        @Override
        public void onAdShow(IdleChopAd idleChopAd) {
            forwardAdState("onAdShow");
        }

        @Override
        public void onAdClose(IdleChopAd idleChopAd) {
            forwardAdState("onAdClose");
        }

        @Override
        public void onRepeatShow(int i, String s) {
            forwardAdState("onRepeatShow " + i + " - " + s);
        }

        @Override
        public void onAdEnd(IdleChopAd idleChopAd) {
            forwardAdState("onAdEnd");
        }

        @Override
        public void onRewarded(IdleChopAd idleChopAd) {
            forwardAdState("onRewarded");
        }

        @Override
        public void onAdClick(IdleChopAd idleChopAd) {
            forwardAdState("onAdClick");
        }
    };

    public static boolean CanShowAd(final String tag, final String slot, final String json) {
        // Differs from ShowAd only in the false flag passed to IdleChopShowAdInfo, where ShowAd
        // passes true.
        return IdleChopSdk.getAdService().canShowAd(tag, new IdleChopShowAdInfo(slot, json, false));
    }

    public static void ShowAd(final Activity activity, final String tag, final String slot, final String json) {
        IdleChopSdk.getAdService().showAd(activity, tag, AdShowCallback, new IdleChopShowAdInfo(slot, json, true));
    }

    static void forwardAdState(final String type) {
        SetUnityAdState(type);
    }

    static void forwardAdCache(final Boolean result) {
        SetUnityAdCache(result);
    }


    private static void SetUnityAdState(String state) {
        UnityPlayer.UnitySendMessage("GameManager", "SetAdState", state);
    }

    private static void SetUnityAdCache(Boolean isCached) {
        // Unity receives the cache state as text, with true sent as "1" and false as "0".
        UnityPlayer.UnitySendMessage("GameManager", "SetAdCache", isCached ? "1" : "0");
    }
}
