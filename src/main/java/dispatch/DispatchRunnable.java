/*
 * Defers one call of target.accept(argument) until the runnable runs on whatever thread executes
 * it. The kind value picks a switch branch, but both branches make the same call.
 */
package dispatch;

import payloads.DispatchPayload;

import targets.DispatchTarget;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final DispatchTarget target;
    public final DispatchPayload argument;

    public DispatchRunnable(DispatchTarget target, DispatchPayload argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Every kind, including values other than 0, reaches accept with the same argument.
        switch(this.kind) {
            case 0:
                this.target.accept(this.argument);
                break;
            default:
                this.target.accept(this.argument);
        }
    }
}
