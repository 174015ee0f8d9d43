// Plain stand-in for Google Mobile Ads (com.google.android.gms.ads.initialization.InitializationStatus) written from the project's calls.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
