// Part of the stand-in for the cargo system's backend (which can't be had), written for this
// project: the endpoints of app start and the shared base: login and
// logout, captcha, device info, balance-sheet templates, duty sign-in, printers, offline upload,
// server-side weighing, push-platform register, app update check.
package stubserver;

import java.io.File;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static stubserver.Seed.map;

/**
 * Answers the app's start-up and shared calls by registering one lambda or method per route on
 * StubServer; most routes only bump a counter in State or store a query value and answer null.
 * Shared state links the calls: login stores a fresh 32-hex-character session key per userID in
 * State.map("sessions"), Offline refuses any key other than the stored one, and logout removes it,
 * so an Offline upload passes only between a login and a logout. The captcha is a random six-digit
 * code, issued only when length is "6" and kept under the pdaId and under "last". Sign-in must see
 * a status call before a sign call, because it keys on the shortest data length seen per user.
 * Server weighing returns State.weight() less the net weights of a named container and carriage,
 * so a reading of 1000 with 200 and 150 gives 650.
 */
public class CoreEndpoints implements Endpoints {
    static final String P = "/pda/api/", COCC = "/cocc/pda/", MP = "/mp/appMessage/";
    static final String TEMPLATE_URL = "http://pda-java.example/cocc/template/";
    private static final SecureRandom RND = new SecureRandom();

    @Override
    public void register(StubServer s) {
        s.on("POST", P + "login", this::login);
        s.on("GET", P + "SecurityCode", r -> {
            if (!"6".equals(r.q("length"))) return "";
            String code = String.format("%06d", RND.nextInt(1000000));
            State.map("securityCode").put(r.q("pdaId") == null ? "" : r.q("pdaId"), code);
            State.map("securityCode").put("last", code);
            return code;
        });
        s.on("POST", P + "logout", r -> {
            if (r.userId() != null) State.map("sessions").remove(r.userId());
            State.count("core", "logout");
            return null;
        });
        s.on("POST", P + "PDADeviceInfo", r -> {
            State.count("core", "deviceInfo");
            return null;
        });
        s.on("POST", COCC + "uploadInfoTemplate/getUploadInfoTemplateList.do", r -> {
            List<String> urls = new ArrayList<>();
            for (String n : templates()) urls.add(TEMPLATE_URL + n);
            return urls;
        });
        s.onPrefix("GET", "/cocc/template/", r -> {
            String n = r.path.substring("/cocc/template/".length());
            if (!templates().contains(n)) return Reply.http(404, "text/plain", "no template " + n);
            return Reply.bytes(200, "text/html; charset=utf-8", Files.readAllBytes(new File(templateDir(), n).toPath()));
        });
        s.on("POST", P + "CargoApiWebTransferRequestByForm", this::signIn);
        s.on("GET", P + "RemoveCache", r -> {
            State.map("core").put("removedCache", r.q("cacheType"));
            return null;
        });
        s.on("GET", P + "PrinterList", r -> State.rows("printers"));
        s.on("POST", P + "Offline", r -> {
            State.count("core", "offlineUploads");
            // the form names user and session in clear: a session other than the user's last login's is refused
            Object session = State.map("sessions").get(r.f("userID"));
            return session == null || !session.equals(r.f("sessionKey")) ? Reply.error("会话失效") : null;
        });
        s.on("GET", P + "device", r -> {
            String code = r.q("devicecode");
            if (code != null && !code.isEmpty() && Seed.find("scales", "equCode", code) == null)
                return Reply.error("找不到磅秤" + code);
            double w = State.weight();
            if (w < 0) return Reply.error("请确认磅秤称重数是否稳定不动");
            // transfer receive names the container and the carriage on the scale: their own weights
            // are taken off the reading (the other screens send the scale only and subtract themselves)
            Map<String, Object> c = ContainerEndpoints.container(r.q("containercode"));
            Map<String, Object> car = ContainerEndpoints.find(State.rows("flatracks"), r.q("carriageCode"));
            if (c != null) w -= Seed.num(c.get("netWeight"));
            if (car != null) w -= Seed.num(car.get("netWeight"));
            return map("weight", w);
        });
        // app update check (production only): the version on offer, State.map("core") "appVersion"
        // (default "1.0", the installed one)
        s.on("GET", "/appstore/api/appstore/ws/detail/YOUR_APP_ID", r ->
                Reply.raw(map("android", map("version", State.map("core").getOrDefault("appVersion", "1.0")))));
        s.on("GET", P + "AppUpdateCheck", r -> map("version", State.map("core").getOrDefault("appVersion", "1.0"),
                "download", "http://update.example/mam/apps/download/com.zaldara.pda/android/appstore"));
        s.on("POST", MP + "appRegister.do", r -> {
            State.count("core", "pushRegister");
            return null;
        });
        s.on("POST", MP + "messageConfirmBatch.do", r -> {
            State.count("core", "messageConfirm");
            return null;
        });
    }

    /**
     * The body is encrypted, so the password can't be checked. The user is, in this order:
     * State.map("login") "next" (set by a test), the form's userID (re-login),
     * the x-userid header, else the first seed user. State.map("login") "refuse" = a message makes
     * every login fail with it (a wrong password) until removed.
     */
    private Object login(Req r) {
        Map<String, Object> st = State.map("login");
        if (st.get("refuse") != null) return Reply.error(String.valueOf(st.get("refuse")));
        String id = st.get("next") != null ? String.valueOf(st.get("next")) : r.f("userID");
        if (id == null || id.isEmpty()) id = r.header("x-userid");
        Map<String, Object> u = id == null || id.isEmpty() ? (Seed.list("users").isEmpty() ? null : Seed.list("users").get(0))
                : Seed.find("users", "userID", id);
        if (u == null) return Reply.error("用户不存在: " + id);
        Map<String, Object> user = Seed.copy(u);
        user.remove("password");
        user.putIfAbsent("city", "CAN");
        user.putIfAbsent("isfCcity", "0");
        user.putIfAbsent("serverVersion", "1.0");
        user.put("sessionKey", hex(16));
        user.put("sessionKeySign", hex(16));
        user.put("loginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        State.map("sessions").put(String.valueOf(user.get("userID")), user.get("sessionKey"));
        st.put("last", user.get("userID"));
        return user;
    }

    /**
     * SignInActivity posts both its status call (getUserInfo.do, one list parameter) and its sign
     * calls (pdaSign.do, four or more parameters) here, encrypted alike; x-tonce is just the time
     * of either. What tells them apart is the length of the encrypted "data": the sign call's
     * plain JSON is about 30 characters longer. The status call always comes first (onResume), so
     * the shortest length seen per user is a status call, and one at least 20 longer is a sign call.
     * States (per user in State.map("signIn"), start from seed "signIn" "state", else "3"):
     * 1 on duty, 2 following, 3 neither. A sign call from 1 or 2 goes to 3 (the only button
     * shown); from 3 both buttons show and the body can't say which was tapped, so it goes to 1
     * (值班签到) unless State.map("signIn") "<userID>.from3" is "2" (不值班,仅关注).
     * A user without a seed "signIn" row has no duty record: every call fails.
     */
    private Object signIn(Req r) {
        String uid = r.userId() == null ? "" : r.userId();
        Map<String, Object> st = State.map("signIn");
        Map<String, Object> row = Seed.find("signIn", "userID", uid);
        if (row == null) return Reply.error("未查询到" + uid + "的值班信息");
        int len = r.f("data") == null ? 0 : r.f("data").length();
        Integer min = (Integer) st.get(uid + ".len");
        if (min == null || len < min) st.put(uid + ".len", len);
        String state = String.valueOf(st.containsKey(uid) ? st.get(uid) : row.containsKey("state") ? row.get("state") : "3");
        if (min != null && len >= min + 20) {
            String next, msg;
            if (state.equals("1")) {
                next = "3";
                msg = "值班结束成功";
            } else if (state.equals("2")) {
                next = "3";
                msg = "已取消关注";
            } else if ("2".equals(st.get(uid + ".from3"))) {
                next = "2";
                msg = "关注成功";
            } else {
                next = "1";
                msg = "值班签到成功";
            }
            st.put(uid, next);
            State.count("signIn", uid + ".signs");
            return map("success", true, "returnObject", map("msg", msg));
        }
        Map<String, Object> u = Seed.find("users", "userID", uid);
        String role = String.valueOf(row.containsKey("role") ? row.get("role") : "员工");
        List<?> regions = row.get("regionList") instanceof List ? (List<?>) row.get("regionList") : Collections.emptyList();
        List<?> teams = row.get("teamList") instanceof List ? (List<?>) row.get("teamList") : Collections.emptyList();
        boolean held = state.equals("1") || state.equals("2");
        return map("success", "true", "exceptionMessage", "", "returnObject", map("role", role, "state", state,
                "userName", u == null ? uid : u.get("userName"), "department", u == null ? "" : u.get("department"),
                "regionSelected", held && !regions.isEmpty() ? regions.get(0) : null, "regionList", regions,
                "teamSelected", held && !teams.isEmpty() ? teams.get(0) : null, "teamList", teams));
    }

    static File templateDir() {
        return new File(Seed.dir(), "templates");
    }

    static List<String> templates() {
        String[] n = templateDir().list((d, f) -> f.endsWith(".html"));
        List<String> l = n == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(n));
        Collections.sort(l);
        return l;
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
