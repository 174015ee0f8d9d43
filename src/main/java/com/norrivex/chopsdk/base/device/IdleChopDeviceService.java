/*
 * Each request takes two hops: the GAID is read inside the task given to ThreadHelper.post, then
 * the callback is posted to the main handler with that value.
 */
package com.norrivex.chopsdk.base.device;

import androidx.annotation.Keep;

import device.DeviceModule;
import threading.ThreadHelper;

/**
 * The device-id service the game calls (Unity Bridge.GetDid; login asks it first): hands the GAID, "" if there is
 * none, to the callback on the main thread.
 */
@Keep
public class IdleChopDeviceService {

    @Keep
    public void getDeviceInfo(IDeviceCallback callback) {
        ThreadHelper.post(() -> {
            String gaid = DeviceModule.readGaid();
            ThreadHelper.getMainHandler().post(() -> callback.gaid(gaid));
        });
    }
}
