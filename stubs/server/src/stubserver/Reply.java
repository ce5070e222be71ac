// Part of the stand-in for the cargo system's backend (which can't be had), written for this
// project: an HTTP answer other than the plain success envelope.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {
    final int status;
    final String type;
    final byte[] body;

    private Reply(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    /** {"result":1,"error":"","data":data}. */
    public static Reply ok(Object data) {
        return of(1, "", data);
    }

    /** {"result":0,"error":msg,"data":null}: the app toasts msg and takes its error path. */
    public static Reply error(String msg) {
        return of(0, msg, null);
    }

    /** {"result":result,"error":error,"data":data}, e.g. of(1, "warning", data) or of("1", null, x). */
    public static Reply of(Object result, String error, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", result);
        m.put("error", error);
        m.put("data", data);
        return raw(m);
    }

    /** Any JSON value, written as it is (odd envelope shapes). */
    public static Reply raw(Object json) {
        try {
            return new Reply(200, "application/json; charset=utf-8", Seed.JSON.writeValueAsBytes(json));
        } catch (Exception e) {
            throw new IllegalArgumentException("STUB: not JSON: " + json, e);
        }
    }

    /** Any status and body, e.g. http(500, "text/plain", "down") or an HTML page. */
    public static Reply http(int status, String contentType, String body) {
        return bytes(status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(int status, String contentType, byte[] body) {
        return new Reply(status, contentType, body);
    }
}
