// Stand-in for the Play-services measurement client's queued setting: kind 0 the user id, 1 the
// session timeout.
package com.google.android.gms.internal.measurement;

public final class m0_2 implements Runnable {
    private final g0_2 sdk;
    private final String value;
    private final int kind;

    public m0_2(g0_2 sdk, String value, int kind) {
        this.sdk = sdk;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0)
            sdk.userId = value;
        else
            sdk.sessionTimeout = value;
    }
}
