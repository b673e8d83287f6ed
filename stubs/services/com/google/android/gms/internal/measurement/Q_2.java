// Stand-in for the Play-services measurement client's answer receiver: one answer, waited for.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class Q_2 {
    private final CountDownLatch answered = new CountDownLatch(1);
    private volatile Bundle answer;

    public void send(Bundle bundle) {
        answer = bundle;
        answered.countDown();
    }

    /** Waits up to the given milliseconds for the answer; null when none came. */
    public Bundle y(long timeoutMillis) {
        try {
            answered.await(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return answer;
    }

    /** The answer's value when it is of the type, else null. */
    public static Object z(Bundle bundle, Class type) {
        if (bundle == null)
            return null;
        Object value = bundle.get("r");
        return type.isInstance(value) ? value : null;
    }
}
