package util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ListHelper {
    /** A list of the values in their order. */
    public static List toList(Object[] values) {
        return new ArrayList<>(Arrays.asList(values));
    }
}
