// Stand-in for Google's crash-report service (a remote service): its custom keys are kept in
// memory and sent nowhere.
package common;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class Support {
    private static final Keys KEYS = new Keys();

    /** The crash report's custom keys. */
    public static Keys reporter() {
        return KEYS;
    }

    public static final class Keys {
        private final Map<String, String> values = Collections.synchronizedMap(new HashMap<>());

        public void setValue(String key, String value) {
            values.put(key, value);
        }

        public String getValue(String key) {
            return values.get(key);
        }
    }
}
