package app.exposure.listeners;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation wrapper for {@code ExposureSuspendSource.restoreStoredValues()}.
 * Propagates result through the owner's continuation flow.
 */
public final class SuspendContinuation extends ContinuationImpl {
    public final ExposureSuspendSource owner;
    public Object result;
    public int label;

    public SuspendContinuation(ExposureSuspendSource exposureSuspendSource, Continuation continuation) {
        super(continuation);
        this.owner = exposureSuspendSource;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of label flags a resumption; restoreStoredValues is re-entered with null and
        // this continuation, so its state comes from result and label.
        this.label |= Integer.MIN_VALUE;
        return this.owner.restoreStoredValues(null, this);
    }
}
