// Part of the stand-in for the cargo system's backend (which can't be had), written for this
// project: the endpoints of labels and container moves (notes/container.md section 4, the L jobs):
// label reprint query, flight lookups, cabin split, moving a container to another flight and its
// label data, the A-class piece count, the piece assembly of the Haikou (HAK, post2J) screens and
// the label data of an assembled container.
//
// The containers are the "containers" rows of ContainerEndpoints (container.json); this class adds
// flights, assembly containers and waybills, A-class waybills and cabins (labels.json).
//
// Form and JSON posts carry their body encrypted for a key nobody has, so a post is read from what
// the same user asked before (GETs name their parameters): a flight change moves the container the
// user last looked up for a move onto the flight the user last looked up; the A-class and cabin
// saves are only answered. The HAK bodies name nothing readable at all: they work on the current
// assembly container and waybill, State.map("labels") "hakContainer" / "hakAwb" (codes, set by a
// test or the start shell), else the first of each in the seed. A saved pack takes what is left of
// the current waybill at its first SHL location; a weighing takes the scale's weight (State.weight).
//
// Routes other areas may answer as well (flight lookups, booking check, container check, cabins,
// manifest upload) are added only when no earlier area has them.
package stubserver;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

public class LabelEndpoints implements Endpoints {
    static final String P = "/pda/api/", J = "/pda/cargopiecespack/";

    @Override
    public void register(StubServer s) {
        // L1 reprint
        s.on("POST", P + "QueryContainerListingInfo", this::supplements);
        shared(s, "GET", P + "FlightExist", r -> {
            List<Map<String, Object>> legs = legs(r.q("flightNo"), r.q("flightDate"), r.q("flightDep"));
            if (legs.isEmpty()) return Reply.error("航班" + r.q("flightNo") + "不存在");
            StringBuilder dest = new StringBuilder();
            for (Map<String, Object> l : legs) dest.append(dest.length() == 0 ? "" : "/").append(str(l.get("flightDest")));
            return map("dep", dest.toString());
        });
        // L2 cabin split
        s.on("GET", P + "PDALoadManifestWithSpaceAllocationQuery", this::spaceAllocation);
        shared(s, "GET", P + "QuerySpaceInfo", r -> {
            if (legs(r.q("flightNo"), r.q("flightDate"), r.q("flightDep")).isEmpty())
                return Reply.error("航班" + r.q("flightNo") + "不存在");
            return State.rows("spaceInfo");
        });
        s.on("POST", P + "PDALoadManifestWithSpaceAllocationAction", r -> {
            State.count("labels", "spaceAllocationActions");
            return null;
        });
        // L3 move to another flight
        s.on("GET", P + "QueryContainerForFlightTrans", this::containerForTrans);
        shared(s, "GET", P + "FlightInfo", this::flightInfo);
        shared(s, "POST", P + "CheckManifestAndResFlightInfo", r -> map("pdaAwbResModels", new ArrayList<>()));
        s.on("POST", P + "FlightTrans", this::flightTrans);
        s.on("GET", P + "QueryPrintInfo", this::printInfo);
        // L4 A-class count
        shared(s, "GET", P + "QueryContainerInfo", r -> {
            String code = r.q("containerCode");
            Map<String, Object> c = ContainerEndpoints.container(code);
            if (c == null) c = ContainerEndpoints.find(State.rows("hakContainers"), code);
            if (c == null) return Reply.error("容器" + code + "不存在");
            return map("containerCode", str(c.get("containerCode")), "isVirtualContainer",
                    "1".equals(str(c.get("isVirtual"))) || "Y".equals(str(c.get("isVirtual"))) ? "Y" : "N",
                    "containerNetWeight", num(c.get("netWeight")), "standardWeight", num(c.get("netWeight")));
        });
        s.on("GET", P + "PDAAClassCargo", r -> {
            List<Object> out = new ArrayList<>();
            List<Map<String, Object>> rows = State.rows("aClassCargo");
            synchronized (rows) {
                for (Map<String, Object> a : rows)
                    if (str(a.get("awbPrefix")).equals(r.q("awbPrefix")) && str(a.get("awbNo")).equals(r.q("awbNo"))
                            && str(a.get("awbPostfix")).equals(r.q("awbPostfix"))) out.add(Seed.copy(a));
            }
            return out;
        });
        s.on("POST", P + "PDAAClassCargo", r -> {
            State.count("labels", "aClassSaves");
            return null;
        });
        s.on("POST", P + "PDAAClassCargoDelete", r -> {
            State.count("labels", "aClassDeletes");
            return null;
        });
        // L5 / L6 piece assembly
        s.on("POST", J + "cargoPiecesPackByContainer", r -> {
            Map<String, Object> c = hakContainer();
            return c == null ? Reply.error("未查询到容器信息") : hakResponse(c);
        });
        s.on("POST", J + "cargoPiecesPackByAwb", r -> {
            Map<String, Object> a = hakAwb();
            if (a == null) return Reply.error("未查询到运单信息");
            return map("awbPrefix", a.get("awbPrefix"), "awbNo", a.get("awbNo"), "awbPostfix", "0000000" + str(a.get("intDom")),
                    "awbPiece", (int) num(a.get("awbPiece")), "cargoContainer", Seed.copy(a.get("locations")));
        });
        s.on("POST", J + "saveCargoPiecesPack", this::savePack);
        s.on("POST", J + "deleteCargoPiecesPack", this::deletePack);
        s.on("POST", J + "cargoPiecesPackWeighting", this::weighPacks);
        s.on("POST", J + "createCargoContainerByPiecesPack", this::buildContainer);
        s.on("POST", J + "cargoContainerByContainer", r -> {
            Map<String, Object> c = hakContainer();
            if (c == null) return Reply.error("未查询到容器信息");
            return map("containerCode", c.get("containerCode"), "containerWeight", num(c.get("netWeight")),
                    "cargoContainerAndResList", Seed.copy(list(c, "assembled")));
        });
        shared(s, "POST", P + "LoadCargoReceiveWithTracking", r -> {
            Map<String, Object> c = hakContainer();
            Map<String, Object> f = lastFlight(r);
            if (c != null && f != null && !list(c, "assembled").isEmpty()) {
                c.put("flight", map("flightNo", f.get("flightNo"), "flightDate", f.get("flightDate"),
                        "flightDest", firstDest(f, str(c.get("flightDest")))));
                c.put("flightDest", firstDest(f, str(c.get("flightDest"))));
            }
            State.count("labels", "manifestUploads");
            return null;
        });
        s.on("POST", P + "NewPrintCodeLog", this::newPrintLog);
    }

    // ---- routes other areas may own ------------------------------------------------------------

    /** Adds the route unless an area registered before this one answers it already. */
    private static void shared(StubServer s, String method, String path, Handler h) {
        try {
            Field f = StubServer.class.getDeclaredField("exact");
            f.setAccessible(true);
            if (((Map<?, ?>) f.get(s)).containsKey(method + " " + path)) return;
        } catch (ReflectiveOperationException e) {
            // the route table can't be read: add the route
        }
        s.on(method, path, h);
    }

    private static String user(Req r) {
        return r.userId() == null ? "" : r.userId();
    }

    // ---- flights ------------------------------------------------------------------------------

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String day(Object flightDate) {
        String d = str(flightDate);
        return d.equalsIgnoreCase("TODAY") ? today() : d.length() >= 10 ? d.substring(0, 10) : d;
    }

    /** Every known leg: the seed flights and the flights the containers are loaded on. */
    private static List<Map<String, Object>> allLegs() {
        List<Map<String, Object>> out = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Map<String, Object> f : Seed.list("flights")) add(out, seen, f);
        List<Map<String, Object>> rows = State.rows("containers");
        synchronized (rows) {
            for (Map<String, Object> c : rows)
                if (ContainerEndpoints.onFlight(c))
                    add(out, seen, map("flightNo", c.get("flightNO"), "flightDate", c.get("flightDate"), "flightDep", c.get("flightDep"),
                            "flightDest", c.get("flightDest"), "flightDestCn", c.get("flightDestCN"), "latestDepTime", c.get("latestDepTime")));
        }
        return out;
    }

    private static void add(List<Map<String, Object>> out, List<String> seen, Map<String, Object> f) {
        String key = str(f.get("flightNo")).toUpperCase() + "/" + day(f.get("flightDate")) + "/" + str(f.get("flightDep")) + "/" + str(f.get("flightDest"));
        if (seen.contains(key)) return;
        seen.add(key);
        Map<String, Object> leg = new LinkedHashMap<>(f);
        leg.put("flightDate", day(f.get("flightDate")));
        out.add(leg);
    }

    /** The legs of one flight on one day (dep null or empty = any). */
    private static List<Map<String, Object>> legs(String flightNo, String flightDate, String dep) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : allLegs())
            if (str(l.get("flightNo")).equalsIgnoreCase(str(flightNo)) && day(l.get("flightDate")).equals(day(flightDate))
                    && (dep == null || dep.isEmpty() || str(l.get("flightDep")).equalsIgnoreCase(dep))) out.add(l);
        return out;
    }

    private Object flightInfo(Req r) {
        List<Map<String, Object>> legs = legs(r.q("flightNo"), r.q("flightDate"), null);
        if (legs.isEmpty()) return Reply.error("航班" + r.q("flightNo") + "不存在");
        List<Object> out = new ArrayList<>();
        List<String> dests = new ArrayList<>();
        for (Map<String, Object> l : legs) {
            dests.add(str(l.get("flightDest")));
            out.add(map("flightNo", str(l.get("flightNo")).toUpperCase(), "flightDate", day(l.get("flightDate")) + " 00:00:00",
                    "flightDest", l.get("flightDest"), "flightDep", l.get("flightDep"), "flightDestCn", l.get("flightDestCn")));
        }
        State.map("labels").put("flight." + user(r), map("flightNo", str(r.q("flightNo")).toUpperCase(),
                "flightDate", day(r.q("flightDate")), "dests", dests));
        return out;
    }

    private static Map<String, Object> lastFlight(Req r) {
        @SuppressWarnings("unchecked")
        Map<String, Object> f = (Map<String, Object>) State.map("labels").get("flight." + user(r));
        return f;
    }

    /** The flight's destination equal to prefer when it serves it, else its first one. */
    private static String firstDest(Map<String, Object> flight, String prefer) {
        @SuppressWarnings("unchecked")
        List<String> dests = (List<String>) flight.get("dests");
        if (dests == null || dests.isEmpty()) return prefer;
        for (String d : dests) if (d.equalsIgnoreCase(prefer)) return d;
        return dests.get(0);
    }

    private static Map<String, Object> leg(String flightNo, String date, String dest) {
        for (Map<String, Object> l : legs(flightNo, date, null))
            if (str(l.get("flightDest")).equalsIgnoreCase(dest)) return l;
        return null;
    }

    // ---- L1 reprint ---------------------------------------------------------------------------

    /**
     * QueryContainerListingInfo: the seed "supplements" rows when an area gives some, else every
     * container holding cargo, as the reprint screen lists it (a container off the manifest has an
     * empty flightNO).
     */
    private Object supplements(Req r) {
        if (!State.rows("supplements").isEmpty()) return State.rows("supplements");
        List<Object> out = new ArrayList<>();
        List<Map<String, Object>> rows = State.rows("containers");
        synchronized (rows) {
            for (Map<String, Object> c : rows) {
                if (ContainerEndpoints.cargo(c).isEmpty()) continue;
                boolean on = ContainerEndpoints.onFlight(c);
                String d = ContainerEndpoints.flightDay(c);
                double cw = ContainerEndpoints.cargoWeight(c, false), mw = ContainerEndpoints.cargoWeight(c, true);
                List<Object> awbs = new ArrayList<>();
                for (Map<String, Object> l : ContainerEndpoints.cargo(c))
                    awbs.add(map("awbNo", str(l.get("awbNo")), "awbPrefix", str(l.get("awbPrefix")), "awbPostfix", str(l.get("awbPostfix")),
                            "cargoId", str(l.get("cargoId")), "piece", str((int) num(l.get("piece"))), "weight", str(num(l.get("weight"))),
                            "volume", str(num(l.get("volume")))));
                Map<String, Object> info = map("containerCode", str(c.get("containerCode")), "flightNO", on ? str(c.get("flightNO")) : "",
                        "flightDate", on ? d + " 00:00:00" : "", "flightDep", str(c.get("flightDep")), "flightDest", str(c.get("flightDest")),
                        "flightDestCN", str(c.get("flightDestCN")), "totalPiece", str(ContainerEndpoints.pieces(c)),
                        "totalWeight", fmt(cw + mw), "cargoWeight", fmt(cw), "mailWeight", fmt(mw),
                        "containerGrade", ContainerEndpoints.grade(c), "spName", str(c.get("spName")), "spaceAllInfo", spaceText(c));
                out.add(map("department", "货运部", "flight", map("latestDepTime", on ? d + " " + time(c.get("latestDepTime")) : null),
                        "suplementContainerInfo", info, "suplementAwbInfos", awbs));
            }
        }
        return out;
    }

    private static String time(Object hhmm) {
        return (str(hhmm).isEmpty() ? "23:59" : str(hhmm)) + ":00";
    }

    /** "1/300.00,2/150.50" from the container's cabin split. */
    private static String spaceText(Map<String, Object> c) {
        StringBuilder sb = new StringBuilder();
        if (c.get("spaceAllocation") instanceof List)
            for (Object o : (List<?>) c.get("spaceAllocation")) {
                Map<?, ?> m = (Map<?, ?>) o;
                sb.append(sb.length() == 0 ? "" : ",").append(str(m.get("spaceAllocation"))).append("/").append(str(m.get("spaceAllocationWeight")));
            }
        return sb.toString();
    }

    // ---- L2 cabin split -------------------------------------------------------------------------

    /**
     * PDALoadManifestWithSpaceAllocationQuery: the containers of one flight leaving dep, as
     * ContainerEndpoints answers it for the merge label, with a package (assembly) id for every
     * container that holds cargo (-1 = none).
     */
    private Object spaceAllocation(Req r) {
        List<Object> out = new ArrayList<>();
        List<Map<String, Object>> rows = State.rows("containers");
        synchronized (rows) {
            for (int i = 0; i < rows.size(); i++) {
                Map<String, Object> c = rows.get(i);
                if (!ContainerEndpoints.onFlight(c) || !str(c.get("flightNO")).equalsIgnoreCase(r.q("flightNo"))
                        || !ContainerEndpoints.flightDay(c).equals(r.q("flightDate"))
                        || !str(c.get("flightDep")).equalsIgnoreCase(r.q("dep"))) continue;
                List<Object> split = new ArrayList<>();
                if (c.get("spaceAllocation") instanceof List) split.addAll(Seed.copy((List<?>) c.get("spaceAllocation")));
                int packageId = c.get("packageID") != null ? (int) num(c.get("packageID"))
                        : ContainerEndpoints.cargo(c).isEmpty() ? -1 : 7000 + i;
                out.add(map("manifest_ID", ContainerEndpoints.manifestId(c, str(c.get("flightNO"))), "uld_ID", str(c.get("containerCode")),
                        "flightDest", str(c.get("flightDest")), "flightDestID", out.size() + 1, "guaranteeGrade", ContainerEndpoints.grade(c),
                        "uldCargoWeight", ContainerEndpoints.cargoWeight(c, false), "uldMailWeight", ContainerEndpoints.cargoWeight(c, true),
                        "packageID", packageId, "isBulk", (int) num(c.get("isBulk")),
                        "isVirtual", "1".equals(str(c.get("isVirtual"))) ? "Y" : "N", "spaceAllocationLst", split));
            }
        }
        return out;
    }

    // ---- L3 move to another flight --------------------------------------------------------------

    private Object containerForTrans(Req r) {
        String code = r.q("ContainerCode");
        Map<String, Object> c = ContainerEndpoints.container(code);
        if (c == null) {
            State.map("labels").remove("trans." + user(r));
            return Reply.error("容器" + code + "不存在");
        }
        State.map("labels").put("trans." + user(r), str(c.get("containerCode")));
        boolean on = ContainerEndpoints.onFlight(c);
        List<Object> awbs = new ArrayList<>();
        for (Map<String, Object> l : ContainerEndpoints.cargo(c))
            awbs.add(map("awbPrefix", str(l.get("awbPrefix")), "awbNo", str(l.get("awbNo")), "awbPostfix", str(l.get("awbPostfix")),
                    "piece", (int) num(l.get("piece")), "weight", num(l.get("weight"))));
        return map("containerCode", str(c.get("containerCode")), "flightNo", on ? str(c.get("flightNO")) : "",
                "flightDate", on ? ContainerEndpoints.flightDay(c) + " 00:00:00" : null, "flightDep", on ? str(c.get("flightDep")) : "",
                "flightDest", on ? str(c.get("flightDest")) : "", "cargoAndMailPiece", str(ContainerEndpoints.pieces(c)),
                "cargoAndMailWeight", fmt(ContainerEndpoints.cargoWeight(c, false) + ContainerEndpoints.cargoWeight(c, true)),
                "transId", 0, "mergeId", 0, "isNullContainer", "N", "awbList", awbs.isEmpty() ? null : awbs);
    }

    /** FlightTrans: the container last looked up goes onto the flight last looked up. */
    private Object flightTrans(Req r) {
        Map<String, Object> st = State.map("labels");
        Object code = st.get("trans." + user(r));
        Map<String, Object> c = code == null ? null : ContainerEndpoints.container(String.valueOf(code));
        Map<String, Object> f = lastFlight(r);
        if (c == null) return Reply.error("请先查询容器");
        if (f == null) return Reply.error("请先查询航班");
        String dest = firstDest(f, str(c.get("flightDest")));
        Map<String, Object> l = leg(str(f.get("flightNo")), str(f.get("flightDate")), dest);
        c.put("flightNO", f.get("flightNo"));
        c.put("flightDate", f.get("flightDate"));
        c.put("flightDest", dest);
        if (l != null) {
            c.put("flightDep", l.get("flightDep"));
            c.put("flightDestCN", l.get("flightDestCn"));
            c.put("latestDepTime", l.get("latestDepTime"));
        }
        c.put("version", (int) num(c.get("version")) + 1);
        State.count("labels", "flightChanges");
        return null;
    }

    private Object printInfo(Req r) {
        String code = r.q("ContainerCode");
        Map<String, Object> c = ContainerEndpoints.container(code);
        if (c == null) return Reply.error("容器" + code + "不存在");
        if (!ContainerEndpoints.onFlight(c)) return Reply.error("容器" + code + "未配载航班，不能打印");
        double cw = ContainerEndpoints.cargoWeight(c, false), mw = ContainerEndpoints.cargoWeight(c, true);
        StringBuilder ids = new StringBuilder();
        for (Map<String, Object> l : ContainerEndpoints.cargo(c)) ids.append(ids.length() == 0 ? "" : "/").append(str(l.get("cargoId")));
        String d = ContainerEndpoints.flightDay(c);
        return map("containerCode", str(c.get("containerCode")), "flightNo", str(c.get("flightNO")), "flightDate", d,
                "flightDep", str(c.get("flightDep")), "flightDest", str(c.get("flightDest")), "flightDestCn", str(c.get("flightDestCN")),
                "remark", str(c.get("spName")), "cargoWeight", fmt(cw), "mailWeight", fmt(mw),
                "totalPiece", str(ContainerEndpoints.pieces(c)), "totalWeight", fmt(cw + mw), "grade", ContainerEndpoints.grade(c),
                "cargoIds", ids.toString(), "flightPlanOnDate", d + " " + time(c.get("latestDepTime")));
    }

    // ---- L5 / L6 piece assembly -----------------------------------------------------------------

    private static Map<String, Object> hakContainer() {
        List<Map<String, Object>> rows = State.rows("hakContainers");
        Object code = State.map("labels").get("hakContainer");
        if (code != null) return ContainerEndpoints.find(rows, String.valueOf(code));
        synchronized (rows) {
            return rows.isEmpty() ? null : rows.get(0);
        }
    }

    private static Map<String, Object> hakAwb() {
        List<Map<String, Object>> rows = State.rows("hakAwbs");
        Object no = State.map("labels").get("hakAwb");
        synchronized (rows) {
            for (Map<String, Object> a : rows)
                if (no == null || str(a.get("awbNo")).equals(String.valueOf(no))) return a;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> m, String key) {
        Object l = m.get(key);
        if (!(l instanceof List)) {
            l = new ArrayList<Map<String, Object>>();
            m.put(key, l);
        }
        return (List<Map<String, Object>>) l;
    }

    /** HakCargoPiecePackContainer: packs not yet built are the pack list; built ones give the totals. */
    private static Map<String, Object> hakResponse(Map<String, Object> c) {
        int packed = 0, built = 0;
        double builtWeight = 0;
        for (Map<String, Object> p : list(c, "packs")) packed += (int) num(p.get("piece"));
        for (Map<String, Object> p : list(c, "assembled")) {
            built += (int) num(p.get("piece"));
            builtWeight += num(p.get("weight"));
        }
        Map<String, Object> out = map("containerCode", c.get("containerCode"), "totalPiece", packed + built,
                "containerType", c.get("containerType"), "isVirtual", str(c.get("isVirtual")), "isBulk", (int) num(c.get("isBulk")),
                "hasCargoContainer", (int) num(c.get("hasCargoContainer")), "flightDest", str(c.get("flightDest")),
                "cargoContainerPiece", built, "cargoContainerWeight", Double.parseDouble(fmt(builtWeight)),
                "cargoPiecesPackList", Seed.copy(list(c, "packs")));
        if (c.get("flight") instanceof Map) {
            Map<?, ?> f = (Map<?, ?>) c.get("flight");
            out.put("flight", map("flightNo", f.get("flightNo"), "flightDate", day(f.get("flightDate")), "flightDest", f.get("flightDest")));
        }
        return out;
    }

    /** saveCargoPiecesPack: what is left of the current waybill at its first SHL location. */
    private Object savePack(Req r) {
        Map<String, Object> c = hakContainer();
        Map<String, Object> a = hakAwb();
        if (c == null || a == null) return Reply.error("未查询到容器或运单信息");
        if ((int) num(c.get("hasCargoContainer")) == 1) return Reply.error("容器已组装，请先释放容器");
        for (Map<String, Object> loc : list(a, "locations")) {
            int left = (int) num(loc.get("piece")) - (int) num(loc.get("packsTotalPiece"));
            if (!"SHL".equalsIgnoreCase(str(loc.get("containerType"))) || left <= 0) continue;
            loc.put("packsTotalPiece", (int) num(loc.get("packsTotalPiece")) + left);
            int awbPiece = (int) num(a.get("awbPiece"));
            list(c, "packs").add(map("awbPrefix", a.get("awbPrefix"), "awbNo", a.get("awbNo"), "awbPostfix", "0000000" + str(a.get("intDom")),
                    "isWhole", left == awbPiece ? "1" : "0", "piece", str(left), "awbPiece", str(awbPiece),
                    "piecesPackId", 4000 + State.count("labels", "packIds"), "cargoId", loc.get("cargoId"),
                    "cargoContainerId", loc.get("cargoContainerId")));
            return null;
        }
        return Reply.error("该票件数已经被组装完，不能组装！");
    }

    /** deleteCargoPiecesPack: the container's last pack goes back to its waybill's location. */
    private Object deletePack(Req r) {
        Map<String, Object> c = hakContainer();
        if (c == null) return Reply.error("未查询到容器信息");
        List<Map<String, Object>> packs = list(c, "packs");
        if (packs.isEmpty()) return Reply.error("容器中没有可删除的组装记录");
        Map<String, Object> p = packs.remove(packs.size() - 1);
        List<Map<String, Object>> awbs = State.rows("hakAwbs");
        synchronized (awbs) {
            for (Map<String, Object> a : awbs)
                for (Map<String, Object> loc : list(a, "locations"))
                    if (str(loc.get("cargoContainerId")).equals(str(p.get("cargoContainerId"))))
                        loc.put("packsTotalPiece", Math.max(0, (int) num(loc.get("packsTotalPiece")) - (int) num(p.get("piece"))));
        }
        return hakResponse(c);
    }

    /** The packs with their share of the received weight (whole waybills carry their own weight). */
    private static List<Map<String, Object>> weighed(Map<String, Object> c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : list(c, "packs")) {
            Map<String, Object> a = null;
            List<Map<String, Object>> awbs = State.rows("hakAwbs");
            synchronized (awbs) {
                for (Map<String, Object> x : awbs) if (str(x.get("awbNo")).equals(str(p.get("awbNo")))) a = x;
            }
            double awbWeight = a == null ? 0 : num(a.get("weight"));
            double share = num(p.get("awbPiece")) > 0 ? awbWeight * num(p.get("piece")) / num(p.get("awbPiece")) : 0;
            out.add(map("awbPrefix", p.get("awbPrefix"), "awbNo", p.get("awbNo"), "awbPostfix", p.get("awbPostfix"),
                    "piece", p.get("piece"), "awbPiece", p.get("awbPiece"), "weight", fmt(share), "isWhole", "1".equals(str(p.get("isWhole"))),
                    "bookGrade", a == null ? "" : str(a.get("bookGrade")), "cargoId", p.get("cargoId"),
                    "cargoContainerId", p.get("cargoContainerId"), "piecesPackId", p.get("piecesPackId")));
        }
        return out;
    }

    /** cargoPiecesPackWeighting: the scale's weight against the tare and the packs' received weight. */
    private Object weighPacks(Req r) {
        Map<String, Object> c = hakContainer();
        if (c == null) return Reply.error("未查询到容器信息");
        double total = State.weight(), tare = num(c.get("netWeight")), received = 0;
        List<Map<String, Object>> lines = weighed(c);
        for (Map<String, Object> l : lines) received += num(l.get("weight"));
        State.map("labels").put("hak.weighed", total);
        // The recheck post that follows the manifest upload (ContainerEndpoints' cargorecheck) is
        // for this container, weighed just now.
        @SuppressWarnings("unchecked")
        List<String> asked = (List<String>) State.map("container").computeIfAbsent("recheckAsked." + user(r), k -> new ArrayList<String>());
        asked.remove(str(c.get("containerCode")));
        asked.add(str(c.get("containerCode")));
        return map("containerCode", c.get("containerCode"), "totalWeight", fmt(total), "containerWeight", fmt(tare),
                "packageWeight", fmt(total - tare), "receiveWeight", fmt(received), "weightDiff", fmt(total - tare - received),
                "cargoContainerAndResList", lines.isEmpty() ? null : lines);
    }

    /** createCargoContainerByPiecesPack: the packs become the built container, at the weighed weight. */
    private Object buildContainer(Req r) {
        Map<String, Object> c = hakContainer();
        if (c == null) return Reply.error("未查询到容器信息");
        if (list(c, "packs").isEmpty()) return Reply.error("容器中没有组装的运单");
        Object w = State.map("labels").get("hak.weighed");
        double cargo = (w == null ? State.weight() : num(w)) - num(c.get("netWeight"));
        List<Map<String, Object>> lines = weighed(c);
        double received = 0;
        for (Map<String, Object> l : lines) received += num(l.get("weight"));
        // the built weight is shared out by the received weights
        for (Map<String, Object> l : lines)
            l.put("weight", fmt(received > 0 ? cargo * num(l.get("weight")) / received : cargo / lines.size()));
        list(c, "assembled").addAll(lines);
        list(c, "packs").clear();
        c.put("hasCargoContainer", 1);
        return null;
    }

    /** NewPrintCodeLog: the label of the current assembly container, filled by the server. */
    private Object newPrintLog(Req r) {
        Map<String, Object> c = hakContainer();
        if (c == null || list(c, "assembled").isEmpty()) return Reply.error("容器未组装，不能打印");
        int piece = 0;
        double weight = 0;
        TreeSet<String> grades = new TreeSet<>();
        for (Map<String, Object> l : list(c, "assembled")) {
            piece += (int) num(l.get("piece"));
            weight += num(l.get("weight"));
            if (!str(l.get("bookGrade")).isEmpty()) grades.add(str(l.get("bookGrade")));
        }
        String destCn = "", plan = "";
        if (c.get("flight") instanceof Map) {
            Map<?, ?> f = (Map<?, ?>) c.get("flight");
            Map<String, Object> l = leg(str(f.get("flightNo")), day(f.get("flightDate")), str(f.get("flightDest")));
            if (l != null) {
                destCn = str(l.get("flightDestCn"));
                plan = day(f.get("flightDate")) + " " + time(l.get("latestDepTime"));
            }
        }
        Map<String, Object> u = Seed.find("users", "userID", user(r));
        return map("tagID", 5000 + State.count("labels", "tagID"), "totalPiece", str(piece), "totalWeight", fmt(weight),
                "department", u == null ? "" : str(u.get("department")), "grade", grades.isEmpty() ? "" : grades.first(), "remark", "",
                "cargoWeight", fmt(weight), "mailWeight", fmt(0), "flightDestCn", destCn, "flightPlanOnDate", plan);
    }

    // ---- small helpers ---------------------------------------------------------------------------

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static double num(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        try {
            return o == null || str(o).isEmpty() ? 0 : Double.parseDouble(str(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String fmt(double w) {
        return String.format(Locale.ROOT, "%.2f", w);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }
}
