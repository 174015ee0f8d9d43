/*
 * Gives Unity small helpers: logging through the GameManager Log method, a short Android toast,
 * and a device-id request whose answer comes back later as a log line.
 */
package com.norrivex.chopBridge;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.norrivex.chopsdk.IdleChopSdk;
import com.norrivex.chopsdk.base.device.IDeviceCallback;
import com.unity3d.player.UnityPlayer;

@Keep
public class Bridge {

    private static final IDeviceCallback DeviceCallback = new IDeviceCallback() {
        @Override
        public void gaid(String s) {
            LogToUnity("GetDid - " + s);
        }
    };

    public static void LogToUnity(String content) {
        UnityPlayer.UnitySendMessage("GameManager", "Log", content);
    }

    public static void GetDid() {
        // Throws unless IdleChopSdk is initialized, and the id arrives through DeviceCallback as
        // "GetDid - <id>" rather than as a return value.
        IdleChopSdk.getDeviceService().getDeviceInfo(DeviceCallback);
    }

    public static void ShowToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
