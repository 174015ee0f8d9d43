// Plain stand-in for AppLovin MAX (com.applovin.mediation.MaxAdFormat) written from the project's calls.
package com.applovin.mediation;

/**
 * An enum of two here; MAX's is a class with more formats.
 */
public enum MaxAdFormat {
    BANNER,
    MREC
}
