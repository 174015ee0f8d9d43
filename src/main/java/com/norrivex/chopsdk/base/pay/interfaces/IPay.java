package com.norrivex.chopsdk.base.pay.interfaces;

import app.service.ListenerBase;

/**
 * The pay service that IdleChopSdk.getPayService looks up; the pay module registers it.
 */
public interface IPay extends ListenerBase {
}
