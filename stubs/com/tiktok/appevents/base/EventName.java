// Plain stand-in for the TikTok Business SDK (com.tiktok.appevents.base.EventName), written from the project's calls.
package com.tiktok.appevents.base;

/**
 * Holds just one of the SDK's event names.
 */
public enum EventName {
    IN_APP_AD_IMPR
}
