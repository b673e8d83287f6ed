// Stand-in for the Play-services measurement client's queued question: kind 0 the screen name,
// 1 the app instance id, 2 the screen class, 3 an event id, 4 the app id. The answer is what the
// client holds.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public final class n0_2 implements Runnable {
    private final g0_2 sdk;
    private final Q_2 receiver;
    private final int kind;

    public n0_2(g0_2 sdk, Q_2 receiver, int kind) {
        this.sdk = sdk;
        this.receiver = receiver;
        this.kind = kind;
    }

    @Override
    public void run() {
        Bundle answer = new Bundle();
        switch (kind) {
            case 0:
                answer.putString("r", sdk.screenName);
                break;
            case 1:
                answer.putString("r", sdk.appInstanceId);
                break;
            case 2:
                answer.putString("r", sdk.screenClass);
                break;
            case 3:
                if (sdk.eventId != null)
                    answer.putLong("r", sdk.eventId);
                break;
            default:
                answer.putString("r", sdk.gmpAppId);
        }
        receiver.send(answer);
    }
}
