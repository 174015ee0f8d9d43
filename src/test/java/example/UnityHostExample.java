/*
 * Runs as a JUnit test but asserts nothing. Each step goes through call, which prints either the
 * result or the Throwable, so one failing bridge call does not stop the rest. The backend is
 * started first and stopped in finally, and both SDK URIs point at it. settle runs after the
 * Activity is set up, after the ad calls and after destroy, so posted and background work can
 * finish before the final printout of UnityPlayer.messages and backend.requests().
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.norrivex.chopBridge.AD;
import com.norrivex.chopBridge.Bridge;
import com.norrivex.chopBridge.Clock;
import com.norrivex.chopBridge.SendPoint;
import com.norrivex.chopsdk.IdleChopSdk;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.BackendStandIn;
import options.SdkConfig;

/**
 * Does the Unity host's part: starts the SDK against the backend stand-in on loopback, takes an Activity through
 * its lifecycle, makes the bridge calls the game makes, and prints what came back, what Unity was sent and what the
 * backend received. Run with: mvn -B test -Dtest=UnityHostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        BackendStandIn backend = new BackendStandIn();
        backend.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            SdkConfig config = new SdkConfig();
            // Main and log traffic both go to the local backend, so every request the SDK makes
            // shows up in backend.requests().
            config.mainUri = backend.url();
            config.logUri = backend.url();
            call("IdleChopSdk.init", () -> {
                IdleChopSdk.init(app, config);
                // Reports whether init completed by reading the static flag.
                return "initialized=" + IdleChopSdk.initialized;
            });

            // The Activity goes from create to resume here and from pause to destroy near the end,
            // so the SDK's lifecycle handling sees both halves.
            ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
            Activity activity = controller.get();
            settle();

            call("Bridge.GetDid", () -> {
                Bridge.GetDid();
                return null;
            });
            call("SendPoint.SendPointArgs", () -> {
                // SendPointArgs takes the fields as key=value strings, while SendPoint below takes
                // the same fields as one JSON object string.
                SendPoint.SendPointArgs(1, "level", "level_start", "level=3", "coins=120");
                return null;
            });
            call("SendPoint.SendPoint", () -> {
                SendPoint.SendPoint(1, "level", "level_end", "{\"level\":\"3\",\"coins\":\"120\"}");
                return null;
            });
            call("Clock.clock", () -> Clock.clock("level"));
            // Only 1.5 seconds of looper time passes between the two Clock.clock calls on the same
            // key.
            shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
            call("Clock.clock", () -> Clock.clock("level"));
            call("Bridge.ShowToast", () -> {
                Bridge.ShowToast(activity, "hello from Unity");
                return null;
            });
            // CanShowAd's answer is printed before ShowAd tries the same reward slot.
            call("AD.CanShowAd", () -> AD.CanShowAd("reward", "slot_1", "{}"));
            call("AD.ShowAd", () -> {
                AD.ShowAd(activity, "reward", "slot_1", "{}");
                return null;
            });
            settle();

            controller.pause().stop().destroy();
            settle();

            System.out.println("== Unity received " + UnityPlayer.messages.size() + " message(s)");
            // Each message is three strings, printed as m[0].m[1](m[2]).
            for (String[] m : UnityPlayer.messages) {
                System.out.println("   " + m[0] + "." + m[1] + "(" + m[2] + ")");
            }
            System.out.println("== Backend received " + backend.requests().size() + " request(s)");
            for (BackendStandIn.Request r : backend.requests()) {
                System.out.println("   " + r);
            }
        } finally {
            backend.stop();
        }
    }

    /**
     * Catches Throwable rather than Exception, so errors are printed too and the next call still
     * runs.
     */
    private static void call(String name, Callable<Object> call) {
        try {
            System.out.println("== " + name + " -> " + call.call());
        } catch (Throwable t) {
            System.out.println("== " + name + " threw " + t);
        }
    }

    // Lets the main looper run what the SDK posted, and the background work reach the backend.
    private static void settle() throws InterruptedException {
        // Twenty rounds of one second of looper time plus 50 ms of real sleep: 20 seconds of
        // posted main-looper work runs, while background threads get about one second of wall time
        // to reach the backend.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
    }
}
