// Part of the stand-in for the cargo system's backend (which can't be had), written for this
// project: the fixed data it answers from, and the helpers that read its values. Every *.json in
// stubs/server/seed is one JSON object (// and /* */ comments allowed); their top-level keys are
// merged, lists under the same key concatenated, objects merged, in file-name order. Treat it as
// read-only: change data through State.rows(key), which starts as a copy of it.
package stubserver;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Seed {
    static final ObjectMapper JSON = new ObjectMapper();

    static {
        JSON.configure(JsonParser.Feature.ALLOW_COMMENTS, true);
    }

    private static Map<String, Object> all;

    private Seed() {
    }

    public static File dir() {
        for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File s = new File(d, "stubs/server/seed");
            if (s.isDirectory()) return s;
        }
        return new File("stubs/server/seed");
    }

    public static synchronized Map<String, Object> all() {
        if (all == null) {
            Map<String, Object> m = new LinkedHashMap<>();
            File[] files = dir().listFiles((d, n) -> n.endsWith(".json"));
            if (files == null) throw new IllegalStateException("STUB: no seed folder " + dir().getAbsolutePath());
            Arrays.sort(files);
            for (File f : files) {
                Map<String, Object> one;
                try {
                    one = JSON.readValue(f, Map.class);
                } catch (Exception e) {
                    throw new IllegalStateException("STUB: bad seed file " + f + ": " + e.getMessage(), e);
                }
                for (Map.Entry<String, Object> e : one.entrySet()) {
                    Object old = m.get(e.getKey()), v = e.getValue();
                    if (old instanceof List && v instanceof List) {
                        List<Object> l = new ArrayList<>((List<Object>) old);
                        l.addAll((List<Object>) v);
                        m.put(e.getKey(), l);
                    } else if (old instanceof Map && v instanceof Map) {
                        Map<String, Object> mm = new LinkedHashMap<>((Map<String, Object>) old);
                        mm.putAll((Map<String, Object>) v);
                        m.put(e.getKey(), mm);
                    } else m.put(e.getKey(), v);
                }
            }
            all = m;
        }
        return all;
    }

    public static Object get(String key) {
        return all().get(key);
    }

    /** The rows under key (empty if none). */
    public static List<Map<String, Object>> list(String key) {
        Object o = get(key);
        return o instanceof List ? (List<Map<String, Object>>) o : Collections.<Map<String, Object>>emptyList();
    }

    /** First row under key whose field equals value (compared as text), or null. */
    public static Map<String, Object> find(String key, String field, Object value) {
        return find(list(key), field, value);
    }

    public static List<Map<String, Object>> findAll(String key, String field, Object value) {
        return findAll(list(key), field, value);
    }

    /** The same finders over any rows, e.g. State.rows("containers"). */
    public static Map<String, Object> find(List<Map<String, Object>> rows, String field, Object value) {
        List<Map<String, Object>> l = findAll(rows, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    public static List<Map<String, Object>> findAll(List<Map<String, Object>> rows, String field, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (rows) {
            for (Map<String, Object> r : rows)
                if (r != null && r.get(field) != null && String.valueOf(r.get(field)).equals(String.valueOf(value))) out.add(r);
        }
        return out;
    }

    /** A deep copy of a JSON value (Map/List/String/Number/Boolean). */
    public static <T> T copy(T v) {
        try {
            return v == null ? null : (T) JSON.readValue(JSON.writeValueAsBytes(v), Object.class);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A value as text ("" for none). */
    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    /** A value as a number (0 for none or not a number). */
    static double num(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        try {
            return o == null ? 0 : Double.parseDouble(String.valueOf(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A weight as text with two decimals. */
    static String fmt(double w) {
        return String.format(Locale.ROOT, "%.2f", w);
    }

    /** map("k1", v1, "k2", v2, ...) as an ordered Map. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** "yyyy-MM-dd" of a date value: none or "TODAY" is today, else its first ten characters. */
    static String day(Object d) {
        String s = str(d);
        return s.isEmpty() || s.equalsIgnoreCase("TODAY") ? today() : s.length() >= 10 ? s.substring(0, 10) : s;
    }
}
