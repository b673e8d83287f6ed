// Stand-in for the Play-services measurement client's queued default event parameters.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public final class h0_2 implements Runnable {
    private final g0_2 sdk;
    private final Bundle parameters;

    public h0_2(g0_2 sdk, Bundle parameters, int kind) {
        this.sdk = sdk;
        this.parameters = parameters;
    }

    @Override
    public void run() {
        synchronized (sdk) {
            sdk.defaultParameters.clear();
            if (parameters != null)
                sdk.defaultParameters.putAll(parameters);
        }
    }
}
