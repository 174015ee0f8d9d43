// Plain stand-in for the separate billing artifact's game pay module, which LifecycleManager names; it registers
// no pay service, so the SDK's pay service stays unavailable (unpaid).
package com.norrivex.chopsdk.base.pay.module;

import app.lifecycle.AppModule;

public class GamePayModule extends AppModule {
}
