// Part of the stand-in for the cargo system's backend (which can't be had), written for this
// project: the endpoints of the container checks: scale and flatrack
// lookups, container lookups for recheck and merge, recheck and its log, merge, release and forced
// release, the merge label's print log, and the loading review.
//
// Form posts carry their body encrypted for a key nobody has, so which container a post means is
// read from what the same user asked before: for the recheck query, State.map("container") "next"
// (set by a test) names it; else the container named by the user's previous request (the merge
// screen looks a container up just before its recheck query); else the next seed container not
// yet answered. A merge takes its source from the user's last lookup and its target from the
// lookup before it (followed through earlier merges). A release is about the user's current
// container, the one last looked up (see lookedUp and release).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static stubserver.Seed.day;
import static stubserver.Seed.fmt;
import static stubserver.Seed.map;
import static stubserver.Seed.num;
import static stubserver.Seed.str;

public class ContainerEndpoints implements Endpoints {
    static final String P = "/pda/api/";

    @Override
    public void register(StubServer s) {
        s.on("GET", P + "ScaleDevice", r -> {
            seen(r, null);
            String code = r.q("DeviceCode");
            for (Map<String, Object> sc : Seed.list("scales"))
                if (String.valueOf(sc.get("equCode")).equalsIgnoreCase(code)) return Seed.copy(sc);
            return Reply.error("磅秤" + code + "不存在");
        });
        s.on("GET", P + "container", r -> {
            seen(r, null);
            String code = r.q("containerCode1");
            Map<String, Object> f = find(State.rows("flatracks"), code);
            if (f == null) return Reply.error("托运车" + code + "不存在，请通过容器单个操作界面新建容器");
            return map("containerCode", f.get("containerCode"), "netWeight", f.get("netWeight"));
        });
        s.on("GET", P + "cargocontainer", r -> lookup(r, r.q("containercode")));
        s.on("GET", P + "ContainerPositionForMerge", r -> lookup(r, r.q("ContainerCode")));
        s.on("POST", P + "QueryRecheckContainer", this::recheckInfo);
        s.on("POST", P + "addCargoRecheckLog", r -> {
            seen(r, null);
            State.count("container", "recheckLogs");
            return null;
        });
        s.on("POST", P + "cargorecheck", this::recheckSave);
        s.on("GET", P + "CargoContainerVirtual", r -> {
            Map<String, Object> c = container(r.q("ContainerCode"));
            seen(r, c == null ? null : code(c));
            List<Object> ids = new ArrayList<>();
            if (c != null) for (Map<String, Object> l : cargo(c))
                if ("PST".equalsIgnoreCase(str(l.get("awbPrefix")))) ids.add(map("cargoId", str(l.get("cargoId"))));
            return ids;
        });
        s.on("GET", "/pda/API/CheckWeight", r -> {
            seen(r, null);
            List<Object> out = new ArrayList<>();
            for (String id : cargoIds(r.rawQuery)) {
                Map<String, Object> c = holder(id);
                if (c != null) out.add(map("containerCode", code(c), "cargoId", id, "checkWeight", rechecked(c) ? 1 : 0));
            }
            return out;
        });
        s.on("POST", P + "cargomerge", this::merge);
        s.on("GET", P + "cargomerge", this::mergeInfo);
        s.on("GET", P + "cargoMergeWithTargeId", this::mergeInfo);
        s.on("POST", P + "container/release", r -> release(r, false));
        s.on("POST", P + "ForcedToReleaseContainer", r -> release(r, true));
        s.on("POST", P + "PrintCodeLog", r -> {
            seen(r, null);
            return map("tagID", 1000 + State.count("container", "tagID"));
        });
        s.on("POST", P + "cargoloading", r -> {
            seen(r, null);
            State.count("container", "loadingReviews");
            return null;
        });
    }

    // ---- the user's previous request --------------------------------------------------------

    private static String user(Req r) {
        return r.userId() == null ? "" : r.userId();
    }

    /** Records the container the user's request named (null = none). */
    private static void seen(Req r, String code) {
        Map<String, Object> st = State.map("container");
        if (code == null) st.remove("prev." + user(r));
        else st.put("prev." + user(r), code);
    }

    /** The container a form post means (see the head of the file), or null. */
    private static String meant(Req r) {
        Map<String, Object> st = State.map("container");
        Object next = st.remove("next");
        if (next != null) return String.valueOf(next);
        Object prev = st.get("prev." + user(r));
        return prev == null ? null : String.valueOf(prev);
    }

    @SuppressWarnings("unchecked")
    private static List<String> lookups(Req r) {
        return (List<String>) State.map("container").computeIfAbsent("lookups." + user(r), k -> new ArrayList<String>());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> versionsSeen(Req r) {
        return (Map<String, Object>) State.map("container").computeIfAbsent("versions." + user(r), k -> new LinkedHashMap<String, Object>());
    }

    // ---- containers ----------------------------------------------------------------------------

    static Map<String, Object> find(List<Map<String, Object>> rows, String code) {
        if (code == null) return null;
        synchronized (rows) {
            for (Map<String, Object> c : rows)
                if (code.trim().equalsIgnoreCase(str(c.get("containerCode")))) return c;
        }
        return null;
    }

    static Map<String, Object> container(String code) {
        return find(State.rows("containers"), code);
    }

    private static Map<String, Object> holder(String cargoId) {
        List<Map<String, Object>> rows = State.rows("containers");
        synchronized (rows) {
            for (Map<String, Object> c : rows)
                for (Map<String, Object> l : cargo(c)) if (str(l.get("cargoId")).equals(cargoId)) return c;
        }
        return null;
    }

    static String code(Map<String, Object> c) {
        return str(c.get("containerCode"));
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> cargo(Map<String, Object> c) {
        Object l = c.get("cargo");
        if (!(l instanceof List)) {
            l = new ArrayList<Map<String, Object>>();
            c.put("cargo", l);
        }
        return (List<Map<String, Object>>) l;
    }

    static boolean onFlight(Map<String, Object> c) {
        return !str(c.get("flightNO")).isEmpty();
    }

    private static boolean rechecked(Map<String, Object> c) {
        return num(c.get("reCheckWeight")) > 0;
    }

    private static int version(Map<String, Object> c) {
        return (int) num(c.get("version"));
    }

    private static void changed(Map<String, Object> c) {
        c.put("version", version(c) + 1);
    }

    /** "yyyy-MM-dd" of the container's flight ("TODAY" = today), or "" when it has none. */
    static String flightDay(Map<String, Object> c) {
        return !onFlight(c) || str(c.get("flightDate")).isEmpty() ? "" : day(c.get("flightDate"));
    }

    static String manifestId(Map<String, Object> c, String flightNo) {
        return onFlight(c) ? flightDay(c) + "/" + flightNo + "/" + str(c.get("flightDep")) + "/" + str(c.get("flightDest")) : "";
    }

    static double cargoWeight(Map<String, Object> c, boolean mail) {
        double w = 0;
        for (Map<String, Object> l : cargo(c))
            if ("PST".equalsIgnoreCase(str(l.get("awbPrefix"))) == mail) w += num(l.get("weight"));
        return w;
    }

    static int pieces(Map<String, Object> c) {
        int p = 0;
        for (Map<String, Object> l : cargo(c)) p += (int) num(l.get("piece"));
        return p;
    }

    /** The best (smallest) grade of the cargo lines, "" when none. */
    static String grade(Map<String, Object> c) {
        TreeSet<String> g = new TreeSet<>();
        for (Map<String, Object> l : cargo(c)) if (!str(l.get("grade")).isEmpty()) g.add(str(l.get("grade")).toUpperCase());
        return g.isEmpty() ? "" : g.first();
    }

    /** The container as CargoContainerResponse (data of cargocontainer, position-for-merge and merge). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> response(Map<String, Object> c) {
        String day = flightDay(c);
        Map<String, Object> first = map("containerCode", code(c), "containerType", str(c.get("containerType")),
                "conatinerType", str(c.get("containerType")), "uldType", str(c.get("containerType")),
                "flightNO", onFlight(c) ? str(c.get("flightNO")) : "", "flightDate", day.isEmpty() ? null : day + " 00:00:00",
                "flightDep", onFlight(c) ? str(c.get("flightDep")) : "", "flightDest", onFlight(c) ? str(c.get("flightDest")) : "",
                "flightDestCN", onFlight(c) ? str(c.get("flightDestCN")) : "", "cargoPiece", pieces(c),
                "isVirtual", "1".equals(str(c.get("isVirtual"))) ? "1" : "0", "spName", str(c.get("spName")),
                "netWeight", str(c.get("netWeight")),
                "standardWeight", num(c.get(c.get("standardWeight") != null ? "standardWeight" : "netWeight")),
                "oherCityHasCargo", str(c.get("oherCityHasCargo")).isEmpty() ? "N" : str(c.get("oherCityHasCargo")));
        List<Object> lines = new ArrayList<>();
        for (Map<String, Object> l : cargo(c)) lines.add(Seed.copy(l));
        Map<String, Object> out = map("firstContainer", first, "firstCargoInfo", lines,
                "firstContainerIsBulk", (int) num(c.get("isBulk")),
                "flight", map("latestDepTime", day.isEmpty() ? null : day + " " + (str(c.get("latestDepTime")).isEmpty()
                        ? "23:59" : str(c.get("latestDepTime"))) + ":00"));
        if (c.get("mergeLog") != null) out.put("firstContainerMergeLogModel", Seed.copy(c.get("mergeLog")));
        return out;
    }

    /**
     * Records the user's lookup of code (any screen's): it becomes the user's current container and,
     * when the server holds it, the last of the user's lookups. A release answered while the user
     * had no current container frees it now.
     */
    static void lookedUp(Req r, String code) {
        Map<String, Object> st = State.map("container"), c = container(code);
        if (st.remove("released." + user(r)) != null && c != null) free(c);
        st.put("current." + user(r), code.trim().toUpperCase());
        if (c != null) lookups(r).add(code(c));
    }

    /** Frees a container: no flight, no cargo, no pieces packed or assembled into it. */
    static void free(Map<String, Object> c) {
        for (String k : new String[]{"flightNO", "flightDate", "flightDep", "flightDest", "flightDestCN", "mergeLog", "uploaded"}) c.remove(k);
        cargo(c).clear();
        if (c.get("packs") instanceof List) {
            c.put("packs", new ArrayList<>());
            c.put("assembled", new ArrayList<>());
            c.put("hasCargoContainer", 0);
        }
        changed(c);
    }

    /** GET cargocontainer / ContainerPositionForMerge: one container, remembered as the user's lookup. */
    private Object lookup(Req r, String code) {
        lookedUp(r, str(code));
        Map<String, Object> c = container(code);
        if (c == null) {
            seen(r, null);
            return Reply.error("容器" + code + "不存在");
        }
        seen(r, code(c));
        versionsSeen(r).put(code(c), version(c));
        return response(c);
    }

    // ---- recheck -------------------------------------------------------------------------------

    private Object recheckInfo(Req r) {
        String code = meant(r);
        Map<String, Object> c = code == null ? null : container(code);
        Map<String, Object> st = State.map("container");
        if (c == null) {
            // the recheck screen posts first: the next seed container not answered yet
            List<Map<String, Object>> rows = State.rows("containers");
            int n = (int) num(st.get("recheckTurn"));
            synchronized (rows) {
                for (int i = 0; i < rows.size() && c == null; i++) {
                    Map<String, Object> row = rows.get((n + i) % rows.size());
                    if (!cargo(row).isEmpty()) {
                        c = row;
                        st.put("recheckTurn", (n + i + 1) % rows.size());
                    }
                }
            }
        }
        if (c == null) return Reply.error("未查询到容器信息");
        seen(r, code(c));
        @SuppressWarnings("unchecked")
        List<String> asked = (List<String>) st.computeIfAbsent("recheckAsked." + user(r), k -> new ArrayList<String>());
        asked.remove(code(c));
        asked.add(code(c));
        String flightNo = str(c.get("flightNO"));
        String tagFlight = str(c.get("tagFlightNO")).isEmpty() ? flightNo : str(c.get("tagFlightNO"));
        return map("packageID", 0, "containerCode", code(c), "totalPiece", pieces(c),
                "totalWeight", cargoWeight(c, false) + cargoWeight(c, true),
                "manifestId", manifestId(c, flightNo), "tagManifestId", manifestId(c, tagFlight),
                "reCheckWeight", num(c.get("reCheckWeight")),
                "isVirtualContainer", "1".equals(str(c.get("isVirtual"))) ? "Y" : "N",
                "containerNetWeight", num(c.get("netWeight")), "tagId", 0,
                "isNeedReCheckBeforeMerge", (int) num(c.get("needRecheckBeforeMerge")));
    }

    /** POST cargorecheck: the containers the user last queried (one or two) count as rechecked. */
    private Object recheckSave(Req r) {
        seen(r, null);
        @SuppressWarnings("unchecked")
        List<String> asked = (List<String>) State.map("container").remove("recheckAsked." + user(r));
        if (asked == null || asked.isEmpty()) return Reply.error("未查询复磅容器");
        for (String code : asked.subList(Math.max(0, asked.size() - 2), asked.size())) {
            Map<String, Object> c = container(code);
            if (c == null) continue;
            c.put("reCheckWeight", cargoWeight(c, false) + cargoWeight(c, true));
            changed(c);
        }
        State.count("container", "rechecks");
        return null;
    }

    // ---- merge ---------------------------------------------------------------------------------

    private Object merge(Req r) {
        seen(r, null);
        List<String> l = lookups(r);
        if (l.isEmpty()) return Reply.error("请扫描其他容器");
        Map<String, Object> source = container(l.get(l.size() - 1));
        Map<String, Object> target = null;
        for (int i = l.size() - 2; i >= 0 && target == null; i--) {
            Map<String, Object> t = container(l.get(i));
            for (int hops = 0; t != null && t.get("mergedInto") != null && hops < 20; hops++) t = container(str(t.get("mergedInto")));
            if (t != null && t != source) target = t;
        }
        if (source == null || target == null) return Reply.error("请扫描目标容器");
        Map<String, Object> seenV = versionsSeen(r);
        if (num(seenV.get(code(source))) != version(source) || num(seenV.get(code(target))) != version(target))
            return Reply.error("容器内容已经发生过变化，请重新扫描");
        cargo(target).addAll(cargo(source));
        cargo(source).clear();
        for (String k : new String[]{"flightNO", "flightDate", "flightDep", "flightDest", "flightDestCN", "mergeLog"}) source.remove(k);
        source.put("mergedInto", code(target));
        double cw = cargoWeight(target, false), mw = cargoWeight(target, true);
        target.put("mergeLog", map("containerCode", code(target), "weight", fmt(cw + mw), "cargoWeight", fmt(cw),
                "mailWeight", fmt(mw), "bookGrade", grade(target), "piece", String.valueOf(pieces(target))));
        changed(source);
        changed(target);
        seenV.put(code(source), version(source));
        seenV.put(code(target), version(target));
        l.remove(l.size() - 1);
        State.map("container").remove("current." + user(r));
        State.count("container", "merges");
        return response(target);
    }

    /**
     * GET cargomerge (review's add dialog) and cargoMergeWithTargeId: the container's weights; an
     * empty object for a container that holds nothing, no data for an unknown one.
     */
    private Object mergeInfo(Req r) {
        Map<String, Object> c = container(r.q("containerCode"));
        seen(r, c == null ? null : code(c));
        if (c == null) return null;
        if (cargo(c).isEmpty()) return new LinkedHashMap<String, Object>();
        double cw = cargoWeight(c, false), mw = cargoWeight(c, true);
        return map("containerCode", code(c), "flightDest", str(c.get("flightDest")), "flightDate", flightDay(c),
                "weight", fmt(cw + mw), "cargoWeight", fmt(cw), "mailWeight", fmt(mw), "bookGrade", grade(c),
                "cargoType", mw == 0 ? "C" : cw == 0 ? "M" : "A");
    }

    /**
     * A release (plain or forced) frees the user's current container and ends it. The merge screen
     * releases a scanned target before looking it up: a release while the user has no current
     * container frees the container looked up next. A plain release is refused for a container the
     * server doesn't hold (找不到目标容器，无法释放) and, with its message, for a container whose seed
     * row has "releaseRefused"; the current container then stays, for the forced release.
     */
    private Object release(Req r, boolean forced) {
        seen(r, null);
        Map<String, Object> st = State.map("container");
        Object code = st.get("current." + user(r));
        Map<String, Object> c = code == null ? null : container(String.valueOf(code));
        if (!forced && code != null && c == null) return Reply.error("找不到目标容器，无法释放");
        if (!forced && c != null && c.get("releaseRefused") != null) return Reply.error(str(c.get("releaseRefused")));
        if (code == null) st.put("released." + user(r), true);
        st.remove("current." + user(r));
        if (c != null) free(c);
        State.count("container", forced ? "forcedReleases" : "releases");
        return null;
    }

    // ---- small helpers ---------------------------------------------------------------------------

    private static List<String> cargoIds(String rawQuery) {
        List<String> ids = new ArrayList<>();
        if (rawQuery != null)
            for (String kv : rawQuery.split("&"))
                if (kv.startsWith("cargoIds=")) ids.add(Req.pct(kv.substring("cargoIds=".length())));
        return ids;
    }
}
