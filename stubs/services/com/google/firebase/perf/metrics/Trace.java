// Stand-in for a trace of Google's performance service (a remote service). It measures in memory
// and sends nothing anywhere.
package com.google.firebase.perf.metrics;

public final class Trace {
    public final String name;
    private long startedAt;
    public long lastDurationNanos;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startedAt = System.nanoTime();
    }

    public void stop() {
        lastDurationNanos = System.nanoTime() - startedAt;
    }
}
