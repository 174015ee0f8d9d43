/*
 * Drives the in-house full-screen ad activity the way the show path starts it. A host Activity
 * calls AdShowRequest.show, the Intent it starts is read from the host's shadow, and that Intent
 * builds the ad activity under Robolectric. The listener records each callback as one word in
 * heard, so the tests check the order of calls. The main looper's clock is advanced to run the
 * reward countdown, and link taps are checked through the Intent the application starts.
 */
package com.norrivex.chopsdk.inhouse;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ad.inhouse.AdListener;
import ad.inhouse.AdRegistry;
import ad.inhouse.AdRequest2;
import ad.inhouse.AdShowRequest;
import app.ad.AdBase;
import app.ad.RewardAd;
import app.res.RewardIds;
import errors.AdErrorCode;
import inhouse.InhouseAdLoader;

@RunWith(RobolectricTestRunner.class)
public class InHouseFullAdActivityTest {
    /**
     * Holds the in-house listener's calls in order; it is filled only through start, since
     * closedAfter uses its own list.
     */
    private final List<String> heard = new ArrayList<>();

    private final AdListener listener = new AdListener() {
        @Override public void onAdShow() { heard.add("show"); }
        @Override public void onAdClick() { heard.add("click"); }
        @Override public void onShowError(int code, String message) { heard.add("error " + code); }
        @Override public void onAdDismiss() { heard.add("dismiss"); }
        @Override public void onAdClose() { heard.add("close"); }
    };

    // As ad.inhouse.AdLoader builds the request (picture 1) and AdShowRequest.show starts the activity from the host's.
    private ActivityController<IdleChopInHouseFullAdActivity> start(String format, String link) {
        // A fully set-up host is needed because show starts the ad activity from it, and the
        // started Intent is then read back from the host's shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdShowRequest request = new AdShowRequest();
        // The request carries the format, picture "1", the link and the id req-<format>; the close
        // test checks that this id leaves AdRegistry's listener map.
        request.setRequest(new AdRequest2(3000L, format, "1", link, "req-" + format));
        request.show(host, listener);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Fails early if show started anything other than the ad activity.
        assertEquals(IdleChopInHouseFullAdActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so show has already been heard by the time the
        // test gets the activity.
        return Robolectric.buildActivity(IdleChopInHouseFullAdActivity.class, intent).setup();
    }

    @Test
    public void rewardAdShowsPictureAndCloseAndCountsDownToTheReward() {
        IdleChopInHouseFullAdActivity activity = start("reward", "").get();
        ImageView image = activity.findViewById(RewardIds.image_reward);
        ImageView close = activity.findViewById(RewardIds.image_reward_close);
        TextView countdown = activity.findViewById(RewardIds.tv_reward_count_down);
        // The picture is created from resource pic_1, matching the "1" in the request.
        assertEquals(com.norrivex.chopsdk.R.drawable.pic_1, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertNotNull(close.getDrawable());
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // Only show has been heard so far; nothing is rewarded before the countdown ends.
        assertEquals(Arrays.asList("show"), heard);

        // idle() runs the first pending update so the countdown shows a number. Each later second
        // lowers it by one, and four seconds in all are enough to reach the reward text, the same
        // four that make closedAfter("reward", 4) reward.
        shadowOf(getMainLooper()).idle();
        long first = secondsIn(countdown);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(first - 1, secondsIn(countdown));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("You have received the reward!", countdown.getText().toString());
    }

    @Test
    public void tapWithoutLinkReportsLineNull() {
        IdleChopInHouseFullAdActivity activity = start("interstitial", "").get();
        // An interstitial hides the countdown.
        assertEquals(View.GONE, activity.findViewById(RewardIds.tv_reward_count_down).getVisibility());
        activity.findViewById(RewardIds.image_reward).performClick();
        // With an empty link, a tap reports click and then a show error carrying
        // INHOUSE_LINE_NULL's code, and no activity is started.
        assertEquals(Arrays.asList("show", "click", "error " + AdErrorCode.INHOUSE_LINE_NULL.code), heard);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void tapWithLinkOpensIt() {
        String link = "market://details?id=com.example.game";
        // With a link, the tap starts an ACTION_VIEW Intent for the parsed URI through the
        // application, and only click follows show.
        start("interstitial", link).get().findViewById(RewardIds.image_reward).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse(link), opened.getData());
        assertEquals(Arrays.asList("show", "click"), heard);
    }

    @Test
    public void closeFinishesAndListenerHearsDismissAndClose() {
        ActivityController<IdleChopInHouseFullAdActivity> controller = start("reward", "");
        // Tapping close only finishes the activity. Dismiss and close are checked after the
        // lifecycle has run to destroy, and by then req-reward is also gone from AdRegistry's
        // listeners.
        controller.get().findViewById(RewardIds.image_reward_close).performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("show", "dismiss", "close"), heard);
        assertFalse(AdRegistry.INSTANCE.getListeners().containsKey("req-reward"));
    }

    @Test
    public void onlyARewardAdClosedAfterItsCountdownReportsTheReward() {
        // An interstitial never rewards, however long it stays open. A reward ad closed at 2
        // seconds, before its countdown ends, only closes. At 4 seconds onRewarded, onAdEnd and
        // onAdClose arrive in that order.
        assertEquals(Arrays.asList("close"), closedAfter("interstitial", 4));
        assertEquals(Arrays.asList("close"), closedAfter("reward", 2));
        assertEquals(Arrays.asList("complete", "reward", "close"), closedAfter("reward", 4));
    }

    // The in-house ad as the show path shows it, closed after the given seconds; answers the reward and close calls.
    private static List<String> closedAfter(String format, int seconds) {
        // A set-up host is needed for the same reason as in start: show launches the activity from
        // it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdShowRequest request = new AdShowRequest();
        // The id joins the format and the seconds, so the three runs each register under their own
        // id.
        request.setRequest(new AdRequest2(3000L, format, "1", "", "req-" + format + seconds));
        List<String> told = new ArrayList<>();
        // InhouseAd.show wraps the request, so this listener is the SDK's RewardListener rather
        // than the in-house AdListener. onRewarded is recorded as complete and onAdEnd as reward.
        new InhouseAdLoader.InhouseAd(request).show(host, new RewardAd.RewardListener() {
            @Override public void onAdClose(AdBase ad) { told.add("close"); }
            @Override public void onAdShow(AdBase ad) { }
            @Override public void onRewarded(AdBase ad) { told.add("complete"); }
            @Override public void onAdError(AdBase ad, int errorCode, String errorMsg) { }
            @Override public void onAdPaid(AdBase ad) { }
            @Override public void onAdEnd(AdBase ad) { told.add("reward"); }
            @Override public void onAdClick(AdBase ad) { }
            @Override public void onShowStart(AdBase ad) { }
        });
        ActivityController<IdleChopInHouseFullAdActivity> controller =
                Robolectric.buildActivity(IdleChopInHouseFullAdActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // The clock runs the given number of seconds before the activity is taken down, and the
        // close call arrives during that teardown.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        controller.pause().stop().destroy();
        return told;
    }

    /**
     * Asserts the text has the form "Get reward after N seconds" and returns N; for example, "Get
     * reward after 3 seconds" gives 3. Any other text fails the test.
     */
    private static long secondsIn(TextView countdown) {
        String text = countdown.getText().toString();
        assertTrue(text, text.matches("Get reward after \\d+ seconds"));
        return Long.parseLong(text.replaceAll("\\D", ""));
    }
}
