/*
 * An ExposureMeter that only stores the int kind it is given.
 */
package factories;

import meter.ExposureMeter;

public final class ExposureMeterFactory implements ExposureMeter {
    public final int kind;

    public ExposureMeterFactory(int kind) {
        this.kind = kind;
    }
}
