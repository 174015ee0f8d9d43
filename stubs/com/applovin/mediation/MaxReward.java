// Plain stand-in for AppLovin MAX (com.applovin.mediation.MaxReward) written from the project's calls.
package com.applovin.mediation;

/**
 * Empty, without MAX's reward label and amount.
 */
public class MaxReward {
}
