/*
 * Implemented by InhouseAdLoader and MediationAdLoader, and both call callback.onLoadStart before
 * any loading work.
 */
package loader;

import android.content.Context;
import android.os.Bundle;

/**
 * A network's ad adapter: loads one ad unit and reports the result to the callback.
 */
public interface AdLoader {
    void load(Context context, String unitId, String instanceId, String placeId, AdLoadCallback callback, Bundle extras);
}
