// Plain stand-in for Unity Ads SCAR (com.unity3d.scar.adapter.common.a, its dispatch group) written from the project's calls.
package com.unity3d.scar.adapter.common;

public class a_2 {
    // leave(): one pending signal request has answered.
    public void b() {
    }
}
