// Plain stand-in for the Mintegral SDK (com.mbridge.msdk.MBridgeSDK) written from the project's calls.
package com.mbridge.msdk;

public class MBridgeSDK {
    /**
     * Empty here; Mintegral applies the mute setting.
     */
    public void setPlayVideoMute(int type, int mute) {
    }
}
