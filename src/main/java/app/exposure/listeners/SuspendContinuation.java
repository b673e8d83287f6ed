package app.exposure.listeners;

/**
 * Continuation wrapper for {@code ExposureSuspendSource.b()}.
 * Propagates result through the owner's continuation flow.
 */
public final class SuspendContinuation extends b3.c_2 {
    public final ExposureSuspendSource owner;
    public Object result;
    public int label;

    public SuspendContinuation(ExposureSuspendSource exposureSuspendSource, Z2.d_2 continuation) {
        super(continuation);
        this.owner = exposureSuspendSource;
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        // The sign bit of label flags a resumption; b is re-entered with null and this
        // continuation, so its state comes from result and label.
        this.label |= Integer.MIN_VALUE;
        return this.owner.b(null, this);
    }
}
