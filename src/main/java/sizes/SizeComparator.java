/*
 * Sorts sizes by pixel area, smallest first, as a Comparator.
 */
package sizes;

import android.util.Size;

import java.util.Comparator;

/**
 * Orders sizes by area, smallest first.
 */
public final class SizeComparator implements Comparator<Size> {
    public final int kind;

    public SizeComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Size first, Size second) {
        // The areas are multiplied as long so large sizes cannot overflow int, and signum cuts the
        // difference down to -1, 0 or 1.
        return Long.signum((long) first.getWidth() * first.getHeight() - (long) second.getWidth() * second.getHeight());
    }
}
