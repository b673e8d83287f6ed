/*
 * Static wrappers for newer platform APIs. They cast an object to a back callback, read a
 * Messenger extra named "ClientCallbackMessenger" from an intent, and register a back callback.
 */
package compat;

import android.content.Intent;
import android.os.Messenger;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class BackCompatHelper {
    public static OnBackInvokedCallback toBackCallback(Object callback) {
        return (OnBackInvokedCallback) callback;
    }

    public static Object getClientCallbackMessenger(Intent intent) {
        return intent.getParcelableExtra("ClientCallbackMessenger", Messenger.class);
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        // PRIORITY_OVERLAY places this callback ahead of default-priority callbacks, so it
        // receives back events first.
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
    }
}
