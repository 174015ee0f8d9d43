// Plain stand-in for the separate billing artifact's module loader, which LifecycleManager names; not billing.
package com.one.test.pay.base;

import app.lifecycle.AppModule;

public class PayModuleLoader extends AppModule {
}
