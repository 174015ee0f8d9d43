/*
 * Holds process-wide settings as static fields, most filled at class load by passing literals
 * through StringDecoder.decode and, for keys and path segments, also through ByteUtil.decode with
 * argument 2 before wrapping the bytes in a String. Nested classes group reward, revenue,
 * mediation, attribution-tracking and server-endpoint settings. Most fields are non-final, so
 * other code can replace them at runtime. ServerUrls derives every endpoint from MAIN_URI or
 * MAIN_LOG_URI plus SUFFIX, so those bases should be changed through setMainUris, or the derived
 * URLs keep the old base.
 */
package app.config2;

import android.text.TextUtils;
import strings.StringDecoder;
import codec.ByteUtil;
import format.LogPrefix;

public class AppConfig {

    // Normal configurations
    public static final String ANM = StringDecoder.decode("");
    /**
     * Unlike ANM this is not final, so other code may overwrite it after class load.
     */
    public static String SUB_ANM = StringDecoder.decode("");
    /**
     * Two decoding steps: StringDecoder yields text, ByteUtil.decode with argument 2 turns it into
     * bytes, and new String reads them with the platform default charset.
     */
    public static final String CRYPTO_KEY = new String(ByteUtil.decode(StringDecoder.decode(""), 2));
    public static final String SIGN_KEY = new String(ByteUtil.decode(StringDecoder.decode(""), 2));

    public static class RewardConfig {
        public static String defaultRewardReplaceJson = StringDecoder.decode("");
        public static String defaultGdprCou = StringDecoder.decode("");
    }


    public static class RevenueConfig {
        public static String defaultRevenueEventStr = StringDecoder.decode("");
    }

    // mediation
    public static class MediationSetA {
        /**
         * MediationSetA and MediationSetB have the same shape, each a platforms string and a
         * mediation string held independently.
         */
        public static String platforms = StringDecoder.decode("");
        public static String mediationStr = StringDecoder.decode("");
    }

    // mediation
    public static class MediationSetB {
        public static String platforms = StringDecoder.decode("");
        public static String mediationStr = StringDecoder.decode("");
    }


    public static class AdjustConfig2 {
        // Adjust config
        public static final int ADJUST_WHO_KEY = 0;
        public static String ADJUST_TOKEN = StringDecoder.decode("");
        public static String ADJUST_AD_SHOW_REWARD_TOKEN = StringDecoder.decode("");
        public static String ADJUST_AD_SHOW_INTERS_TOKEN = StringDecoder.decode("");
        public static String ADJUST_AD_REVENUE_REWARD_TOKEN = StringDecoder.decode("");
        public static String ADJUST_AD_REVENUE_INTERS_TOKEN = StringDecoder.decode("");
        public static String ADJUST_PUR_REVENUE_TOKEN = StringDecoder.decode("");
        public static String ADJUST_RETENTION_TOKEN = StringDecoder.decode("");
        /**
         * Reward and interstitial tokens each cover the same twelve thresholds, from 3 up to 50.
         */
        public static String ADJUST_AD_REWARD_COUNT_3 = StringDecoder.decode("");
        public static String ADJUST_AD_REWARD_COUNT_5 = StringDecoder.decode("");
        public static String ADJUST_AD_REWARD_COUNT_8 = StringDecoder.decode("");
        public static String ADJUST_AD_REWARD_COUNT_10 = StringDecoder.decode("");
        public static String ADJUST_AD_REWARD_COUNT_15 = StringDecoder.decode("");
        public static String ADJUST_AD_REWARD_COUNT_20 = StringDecoder.decode("");
        public static String ADJUST_AD_REWARD_COUNT_25 = StringDecoder.decode("");
        public static String ADJUST_AD_REWARD_COUNT_30 = StringDecoder.decode("");
        public static String ADJUST_AD_REWARD_COUNT_35 = StringDecoder.decode("");
        public static String ADJUST_AD_REWARD_COUNT_40 = StringDecoder.decode("");
        public static String ADJUST_AD_REWARD_COUNT_45 = StringDecoder.decode("");
        public static String ADJUST_AD_REWARD_COUNT_50 = StringDecoder.decode("");
        public static String ADJUST_AD_INTERS_COUNT_3 = StringDecoder.decode("");
        public static String ADJUST_AD_INTERS_COUNT_5 = StringDecoder.decode("");
        public static String ADJUST_AD_INTERS_COUNT_8 = StringDecoder.decode("");
        public static String ADJUST_AD_INTERS_COUNT_10 = StringDecoder.decode("");
        public static String ADJUST_AD_INTERS_COUNT_15 = StringDecoder.decode("");
        public static String ADJUST_AD_INTERS_COUNT_20 = StringDecoder.decode("");
        public static String ADJUST_AD_INTERS_COUNT_25 = StringDecoder.decode("");
        public static String ADJUST_AD_INTERS_COUNT_30 = StringDecoder.decode("");
        public static String ADJUST_AD_INTERS_COUNT_35 = StringDecoder.decode("");
        public static String ADJUST_AD_INTERS_COUNT_40 = StringDecoder.decode("");
        public static String ADJUST_AD_INTERS_COUNT_45 = StringDecoder.decode("");
        public static String ADJUST_AD_INTERS_COUNT_50 = StringDecoder.decode("");

        public static String FB_APPID = StringDecoder.decode("");
        /**
         * Starts as a plain empty literal with no decoding, unlike the neighbouring fields.
         */
        public static String TT_APPID = "";
        public static String TT_SUB_APPID = "";
        public static boolean ADJUST_PRODUCT = false;

    }


// URL paths
public static class ServerUrls {

    /**
     * Base for every derived endpoint except STAT_URI, which uses MAIN_LOG_URI.
     */
    public static String MAIN_URI = StringDecoder.decode("");
    public static String MAIN_LOG_URI = StringDecoder.decode("");
    public static String SUFFIX = StringDecoder.decode("");
    public static String FOR_PKG = StringDecoder.decode("");
    public static String URL_IPS = StringDecoder.decode("");
    /**
     * These start empty and are filled by the static block below through setMainUris.
     */
    public static String STAT_URI = "";
    public static String CONFIG_URI = "";
    public static String DID_GET_URI = "";
    public static String DID_INSTALL_URI = "";
    public static String DID_SIGN_URI = "";

    public static String PAY_CHECK = "";
    public static String SERVER_TIME = "";

    public static String PAY_CHECK_SUBS = "";
 public static String LOGIN = "";
 public static String SAVE_DATA = "";
 public static String GET_DATA = "";
    public static String MEDIATION = "";

    // Runs after the field initializers above, so the derived URIs are built from the defaults
    static {
        // Both arguments are empty, so TextUtils.isEmpty keeps both bases and only the
        // normalisation and derivation steps run.
        setMainUris("", "");
    }

    /**
     * A null or empty argument leaves that base unchanged, so setMainUris(url, "") replaces only
     * MAIN_URI but still rebuilds every endpoint, STAT_URI included, from the current
     * MAIN_LOG_URI.
     */
    public static void setMainUris(String fb_url, String tt_url) {
        if (!TextUtils.isEmpty(fb_url)) {
            MAIN_URI = fb_url;
        }
        if (!TextUtils.isEmpty(tt_url)) {
            MAIN_LOG_URI = tt_url;
        }
        // The endsWith check leaves a base that already has the decoded ending as it is. A null
        // base stays null and is later concatenated as the text null.
        if (MAIN_URI != null && !MAIN_URI.endsWith(StringDecoder.decode(""))) {
            MAIN_URI = LogPrefix.append("", new StringBuilder().append(MAIN_URI));
        }
        if (MAIN_LOG_URI != null && !MAIN_LOG_URI.endsWith(StringDecoder.decode(""))) {
            MAIN_LOG_URI = LogPrefix.append("", new StringBuilder().append(MAIN_LOG_URI));
        }
        // Each endpoint is base plus a decoded path segment plus SUFFIX. SUFFIX is read at call
        // time, so a new SUFFIX takes effect only after setMainUris runs again.
        STAT_URI = MAIN_LOG_URI+ new String(ByteUtil.decode(StringDecoder.decode(""), 2)) + SUFFIX;
        CONFIG_URI = MAIN_URI + new String(ByteUtil.decode(StringDecoder.decode(""), 2)) + SUFFIX;
       // Writes SUFFIX and MAIN_URI to standard output on every call, including the one from the
       // static block.
       System.out.println(StringDecoder.decode("") + SUFFIX);
        System.out.println(StringDecoder.decode("")+MAIN_URI);
        // Recomputed on every call, so all endpoints stay consistent with the bases as they stand
        // when the method runs.
        DID_GET_URI = MAIN_URI + new String(ByteUtil.decode(StringDecoder.decode(""), 2)) + SUFFIX;
        DID_INSTALL_URI = MAIN_URI + new String(ByteUtil.decode(StringDecoder.decode(""), 2)) + SUFFIX;
        DID_SIGN_URI = MAIN_URI + new String(ByteUtil.decode(StringDecoder.decode(""), 2)) + SUFFIX;

        // Purchase verification and server time share MAIN_URI, so both move together when the
        // base changes.
        PAY_CHECK = MAIN_URI + new String(ByteUtil.decode(StringDecoder.decode(""), 2)) + SUFFIX;
        SERVER_TIME = MAIN_URI + new String(ByteUtil.decode(StringDecoder.decode(""), 2)) + SUFFIX;

        // The remaining endpoints follow the same base plus segment plus SUFFIX pattern on
        // MAIN_URI.
        PAY_CHECK_SUBS = MAIN_URI + new String(ByteUtil.decode(StringDecoder.decode(""), 2)) + SUFFIX;
    LOGIN = MAIN_URI + new String(ByteUtil.decode(StringDecoder.decode(""), 2)) + SUFFIX;
    SAVE_DATA = MAIN_URI + new String(ByteUtil.decode(StringDecoder.decode(""), 2)) + SUFFIX;
    GET_DATA = MAIN_URI + new String(ByteUtil.decode(StringDecoder.decode(""), 2)) + SUFFIX;
    MEDIATION = MAIN_URI + new String(ByteUtil.decode(StringDecoder.decode(""), 2)) + SUFFIX;

    }

}
}
