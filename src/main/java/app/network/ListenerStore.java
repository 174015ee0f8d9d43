/*
 * Registers one connectivity receiver per process and fans each broadcast out to weakly held
 * listeners. Every broadcast reads the current state from NetworkState and hands it to
 * notifyListeners, which copies the live listeners under the class lock and calls them outside it.
 */
package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import foreground.ForegroundListener;

/**
 * Watches connectivity: on each change it tells every stored listener whether the device is connected and over
 * which ConnectivityManager.TYPE_*. Callers lock on ListenerStore.class to edit the list.
 */
public class ListenerStore {
    /**
     * Weak references, so a listener stays only while something else holds it; cleared entries are
     * skipped on notify.
     */
    public static final List<WeakReference<ForegroundListener>> listeners = new ArrayList<>();
    public static BroadcastReceiver receiver;

    public static synchronized void init(Context context) {
        // A second init returns at once, so no second receiver is registered; the static lock is
        // the same one list edits use.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                notifyListeners(NetworkState.isConnected(), NetworkState.getType());
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void notifyListeners(boolean connected, int type) {
        List<ForegroundListener> current = new ArrayList<>();
        synchronized (ListenerStore.class) {
            for (WeakReference<ForegroundListener> ref : listeners) {
                ForegroundListener listener = ref.get();
                if (listener != null) {
                    current.add(listener);
                }
            }
        }
        // Callbacks run after the lock is released, so a listener can add or remove entries during
        // its callback without blocking or a ConcurrentModificationException.
        for (ForegroundListener listener : current) {
            listener.onStateChanged(connected, type);
        }
    }
}
