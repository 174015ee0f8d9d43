// Plain stand-in for the InMobi SDK (com.inmobi.media.J1, an internal provider) written from the project's calls.
package com.inmobi.media;

public class J1 {
    public Object f() {
        return null;
    }
}
