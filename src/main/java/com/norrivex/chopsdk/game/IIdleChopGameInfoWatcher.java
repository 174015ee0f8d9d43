/*
 * Declares a callback that returns the current IdleChopGameInfo when asked.
 */
package com.norrivex.chopsdk.game;

import androidx.annotation.Keep;

@Keep
public interface IIdleChopGameInfoWatcher {
    IdleChopGameInfo getClientInfo();
}
