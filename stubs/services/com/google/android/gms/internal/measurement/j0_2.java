// Stand-in for the Play-services measurement client's queued event: records it.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public final class j0_2 implements Runnable {
    private final g0_2 sdk;
    private final String origin;
    private final String name;
    private final Bundle parameters;

    public j0_2(g0_2 sdk, String origin, String name, Bundle parameters, int kind) {
        this.sdk = sdk;
        this.origin = origin;
        this.name = name;
        this.parameters = parameters;
    }

    @Override
    public void run() {
        sdk.logEvent(origin, name, parameters, false);
    }
}
