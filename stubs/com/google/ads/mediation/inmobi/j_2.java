// Plain stand-in for the InMobi adapter for Google Mobile Ads (com.google.ads.mediation.inmobi.j, its extras builder) written from the project's calls.
package com.google.ads.mediation.inmobi;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;

public class j_2 {
    public static i_2 a(Context context, Bundle mediationExtras, String protocol) {
        return new i_2(new HashMap<>(), "");
    }
}
