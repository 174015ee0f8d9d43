package app.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.norrivex.chopsdk.bean.AdjustAttributionInner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.attribution.AdjustAttribution2;
import app.attribution.Reporter;
import app.service.ServiceProvider;
import testsupport.SdkPieces;

@RunWith(RobolectricTestRunner.class)
public class AdjustTrackerTest {

    @Test
    public void sessionModuleRegistersTrackerAndAdjustAttributionReachesListener() {
        SdkPieces.start();

        SessionModule sessionModule = new SessionModule();
        sessionModule.onInit();

        AdjustAttribution2 service = ServiceProvider.getService(AdjustAttribution2.class);
        assertSame(sessionModule.getTracker(), service);
        assertSame(service, ServiceProvider.getService(Reporter.class));

        List<List<AdjustAttributionInner>> received = new ArrayList<>();
        service.setAttributionListener(received::add);
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = "Organic";
        attribution.campaign = "spring";
        Adjust.reportAttribution(attribution);

        assertEquals(1, received.size());
        assertEquals("Organic", received.get(0).get(0).network);
        assertEquals("spring", received.get(0).get(0).campaign);
    }
}
