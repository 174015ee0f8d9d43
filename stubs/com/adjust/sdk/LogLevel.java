// Plain stand-in for the Adjust SDK v5 (com.adjust.sdk.LogLevel), written from the project's calls.
package com.adjust.sdk;

/**
 * Only two of Adjust's log levels.
 */
public enum LogLevel {
    VERBOSE, WARN
}
