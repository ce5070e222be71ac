// Part of the stand-in for the cargo system's backend (which can't be had), written for this
// project: what the server keeps in memory between requests. reset() (tests) forgets it all.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class State {
    private static final Map<String, Map<String, Object>> MAPS = new HashMap<>();
    private static final Map<String, List<Map<String, Object>>> ROWS = new HashMap<>();

    private State() {
    }

    /** A keyed store for one kind (e.g. "signIn", "login"), empty at first. Thread-safe. */
    public static synchronized Map<String, Object> map(String kind) {
        return MAPS.computeIfAbsent(kind, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    /**
     * The changeable rows of one kind, at first a deep copy of Seed.list(kind). Thread-safe for
     * single calls; iterate inside synchronized (rows) { ... }.
     */
    public static synchronized List<Map<String, Object>> rows(String kind) {
        return ROWS.computeIfAbsent(kind, k -> Collections.synchronizedList(new ArrayList<>(Seed.copy(Seed.list(k)))));
    }

    /** Adds one to the counter key of kind and returns the new count. */
    public static int count(String kind, String key) {
        Map<String, Object> m = map(kind);
        synchronized (m) {
            Object o = m.get(key);
            int n = (o instanceof Number ? ((Number) o).intValue() : 0) + 1;
            m.put(key, n);
            return n;
        }
    }

    /** The counter key of kind as it stands (0 if never counted); reading it does not count. */
    public static int counted(String kind, String key) {
        Object o = map(kind).get(key);
        return o instanceof Number ? ((Number) o).intValue() : 0;
    }

    public static synchronized void reset() {
        MAPS.clear();
        ROWS.clear();
    }

    /** The scale's weight in kg (0 until set); below 0 means the reading is not stable. */
    public static double weight() {
        Object w = map("scale").get("weight");
        return w instanceof Number ? ((Number) w).doubleValue() : 0;
    }

    public static void setWeight(double kg) {
        map("scale").put("weight", kg);
    }
}
