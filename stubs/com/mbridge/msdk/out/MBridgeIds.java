// Plain stand-in for the Mintegral SDK (com.mbridge.msdk.out.MBridgeIds) written from the project's calls.
package com.mbridge.msdk.out;

public class MBridgeIds {
}
