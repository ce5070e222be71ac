// Part of the stand-in for the cargo system's backend (which can't be had), written for this
// project: what a request lets the server read. Form and JSON posts carry their "data" encrypted
// for a key nobody has, so only the URL, headers, plain form fields, "common" and
// "unencryptedJson" can be read.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Req {
    public String method, path, rawQuery, body;
    /** Query parameters (raw, %XX-decoded when that decodes cleanly), headers (lower-case names), form fields. */
    public final Map<String, String> query = new LinkedHashMap<>(), headers = new LinkedHashMap<>(),
            form = new LinkedHashMap<>();
    /** Parsed JSON body (post2J), its "common" object, and its "unencryptedJson" parsed (Map or List), or null. */
    public Map<String, Object> json, common;
    public Object unencrypted;

    static Req parse(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase();
        r.path = ex.getRequestURI().getRawPath();
        r.rawQuery = ex.getRequestURI().getRawQuery();
        for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet())
            r.headers.put(e.getKey().toLowerCase(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
        if (r.rawQuery != null) {
            for (String kv : r.rawQuery.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                r.query.put(pct(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : pct(kv.substring(i + 1)));
            }
        }
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) bo.write(b, 0, n);
        }
        r.body = new String(bo.toByteArray(), StandardCharsets.UTF_8);
        String ct = r.header("content-type") == null ? "" : r.header("content-type").toLowerCase();
        String t = r.body.trim();
        if (t.startsWith("{")) {
            r.json = Seed.JSON.readValue(t, Map.class);
            Object c = r.json.get("common");
            if (c instanceof Map) r.common = (Map<String, Object>) c;
            Object u = r.json.get("unencryptedJson");
            if (u instanceof String && !((String) u).trim().isEmpty()) r.unencrypted = Seed.JSON.readValue((String) u, Object.class);
            else if (u instanceof Map || u instanceof List) r.unencrypted = u;
        } else if (ct.contains("x-www-form-urlencoded") || (!t.isEmpty() && t.contains("="))) {
            for (String kv : t.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) r.form.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        return r;
    }

    /** Decodes %XX (as UTF-8) and re-reads raw non-ASCII bytes as UTF-8; '+' stays as sent. */
    static String pct(String s) {
        try {
            byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            for (int i = 0; i < b.length; i++) {
                if (b[i] == '%' && i + 2 < b.length) {
                    int v = Integer.parseInt(new String(b, i + 1, 2, StandardCharsets.ISO_8859_1), 16);
                    o.write(v);
                    i += 2;
                } else o.write(b[i]);
            }
            String d = new String(o.toByteArray(), StandardCharsets.UTF_8);
            return d.indexOf('\uFFFD') >= 0 ? s : d;
        } catch (NumberFormatException e) {
            return s;
        }
    }

    public String header(String name) {
        return headers.get(name.toLowerCase());
    }

    /** Query parameter, name compared ignoring case (the app spells devicecode/DeviceCode/deviceCode). */
    public String q(String name) {
        return ci(query, name);
    }

    /** Form field (isOffline, data, sign, userID, sessionKey). */
    public String f(String name) {
        return form.get(name);
    }

    /** The x-userid header, else the form's userID; null when neither is set. */
    public String userId() {
        String u = header("x-userid");
        if (u == null || u.isEmpty()) u = f("userID");
        return u == null || u.isEmpty() ? null : u;
    }

    public Map<String, Object> unencryptedMap() {
        return unencrypted instanceof Map ? (Map<String, Object>) unencrypted : Collections.<String, Object>emptyMap();
    }

    private static <V> V ci(Map<String, V> m, String name) {
        V v = m.get(name);
        if (v != null) return v;
        for (Map.Entry<String, V> e : m.entrySet()) if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
        return null;
    }
}
