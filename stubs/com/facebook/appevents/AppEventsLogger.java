// Plain stand-in for the Facebook SDK (com.facebook.appevents.AppEventsLogger), written from the project's calls;
// no network: each logged event is kept in `events` as its call's arguments.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEventsLogger {
    public static final List<Object[]> events = new CopyOnWriteArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        events.add(new Object[]{eventName, parameters});
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        events.add(new Object[]{eventName, valueToSum, parameters});
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        // Kept as amount, currency and parameters, with no name; the Facebook SDK logs a purchase
        // event.
        events.add(new Object[]{purchaseAmount, currency, parameters});
    }
}
