/*
 * Debug hooks for mediation, each keyed by a mediation tag: read, set or remove its test device
 * id, and open its debugger.
 */
package app.provider;

import android.content.Context;

import app.service.ListenerBase;

/**
 * The ad debug API: the mediation test devices and the mediation debugger.
 */
public interface AdProvider extends ListenerBase {
    String getTestDevice(String mediationTag);

    void removeTestDevice(String mediationTag);

    void setTestDevice(String mediationTag, String deviceId);

    void showMediationDebugger(Context context, String mediationTag);
}
