/*
 * Implements MeasurementInterface on top of the g0_2 object held in the delegate. Calls that only
 * send data build a task carrying the arguments and pass it to sdk.e. Calls that read a value also
 * create a Q_2 receiver, put it in an n0_2 task with an int code, and pass a time value to
 * receiver.y. Q_2.z then turns that result into a String or Long. The counts and property queries
 * go to the delegate's a, c and d methods directly.
 */
package measurement;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.Q_2;
import com.google.android.gms.internal.measurement.g0_2;
import com.google.android.gms.internal.measurement.h0_2;
import com.google.android.gms.internal.measurement.j0_2;
import com.google.android.gms.internal.measurement.m0_2;
import com.google.android.gms.internal.measurement.n0_2;
import com.google.android.gms.internal.measurement.p0_2;

import measurementapi.MeasurementInterface;

import java.util.List;
import java.util.Map;
import java.util.Random;

public final class AppMeasurementAdapter implements MeasurementInterface {
    public final g0_2 delegate;

    public AppMeasurementAdapter(g0_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void logEvent(String str, String str2, Bundle bundle) {
        g0_2 sdk = this.delegate;
        // Each getClass on sdk only forces a NullPointerException when the delegate is null.
        sdk.getClass();
        sdk.e(new j0_2(sdk, str, str2, bundle, 1));
    }

    @Override
    public final int getMaxUserProperties(String str) {
        return this.delegate.a(str);
    }

    @Override
    public final void logEventWithTimestamp(String str, String str2, Bundle bundle) {
        g0_2 sdk = this.delegate;
        sdk.getClass();
        // Same event arguments as logEvent, but sent through p0_2 with true rather than j0_2 with
        // 1.
        sdk.e(new p0_2(sdk, str, str2, bundle, true));
    }

    @Override
    public final void setDefaultEventParameters(Bundle bundle) {
        g0_2 sdk = this.delegate;
        sdk.getClass();
        sdk.e(new h0_2(sdk, bundle, 0));
    }

    @Override
    public final String getAppInstanceId() {
        g0_2 sdk = this.delegate;
        sdk.getClass();
        Q_2 receiver = new Q_2();
        // The int passed to n0_2 differs per getter: 1 here, 3 for the event id, 4 for the GMP app
        // id, 0 for the screen name and 2 for the screen class.
        sdk.e(new n0_2(sdk, receiver, 1));
        // The value from Q_2.z is cast to String, so a null from it is returned as null.
        return (String) Q_2.z(receiver.y(500L), String.class);
    }

    @Override
    public final void setUserId(String str) {
        g0_2 sdk = this.delegate;
        sdk.getClass();
        sdk.e(new m0_2(sdk, str, 0));
    }

    @Override
    public final long generateEventId() {
        g0_2 sdk = this.delegate;
        sdk.getClass();
        Q_2 receiver = new Q_2();
        sdk.e(new n0_2(sdk, receiver, 3));
        // Casting to Long keeps null possible, which the fallback below checks for.
        Long value = (Long) Q_2.z(receiver.y(500L), Long.class);
        // no answer in time: fall back to a locally generated id
        if (value == null) {
            long nanoTime = System.nanoTime();
            sdk.b.getClass();
            long seed = nanoTime ^ System.currentTimeMillis();
            Random random = new Random(seed);
            // The field f is incremented before it is added. For example, with f at 0 it becomes
            // 1, and the id is the random long plus 1, so repeated fallbacks from one random value
            // differ by the counter. A long sum that overflows wraps around.
            value = random.nextLong() + ++sdk.f;
        }
        // The Long is unboxed on return, which is safe here because null was replaced above.
        return value;
    }

    @Override
    public final String getGmpAppId() {
        g0_2 sdk = this.delegate;
        sdk.getClass();
        Q_2 receiver = new Q_2();
        sdk.e(new n0_2(sdk, receiver, 4));
        return (String) Q_2.z(receiver.y(500L), String.class);
    }

    @Override
    public final List getConditionalUserProperties(String str, String str2) {
        // Returns the delegate's list as is, without copying it.
        return this.delegate.c(str, str2);
    }

    @Override
    public final void setSessionTimeoutDuration(String str) {
        g0_2 sdk = this.delegate;
        sdk.getClass();
        sdk.e(new m0_2(sdk, str, 1));
    }

    @Override
    public final Map getUserProperties(String str, String str2, boolean z) {
        return this.delegate.d(str, str2, z);
    }

    @Override
    public final String getCurrentScreenName() {
        g0_2 sdk = this.delegate;
        sdk.getClass();
        Q_2 receiver = new Q_2();
        sdk.e(new n0_2(sdk, receiver, 0));
        // This getter passes 50L to receiver.y, where the other getters pass 500L.
        return (String) Q_2.z(receiver.y(50L), String.class);
    }

    @Override
    public final String getCurrentScreenClass() {
        g0_2 sdk = this.delegate;
        sdk.getClass();
        Q_2 receiver = new Q_2();
        sdk.e(new n0_2(sdk, receiver, 2));
        return (String) Q_2.z(receiver.y(500L), String.class);
    }
}
