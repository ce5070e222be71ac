// Part of the stand-in for the cargo system's backend (which can't be had), written for this
// project: the endpoints of labels and container moves:
// label reprint query, cabin split, moving a container to another flight and its label data, the
// A-class piece count, the piece assembly of the Haikou (HAK, post2J) screens and the label data of
// an assembled container. Flight lookups, the booking check, the container check and the manifest
// upload are ReceiveEndpoints'; the scale, printers, print log, release and recheck are
// ContainerEndpoints' and CoreEndpoints'.
//
// Containers are the shared "containers" rows (ContainerEndpoints); the assembly containers are
// such rows with "packs" (labels.json). Form and JSON posts carry their body encrypted for a key
// nobody has, so a post is read from what the same user asked before (GETs name their
// parameters): a flight change moves the container the user last looked up for a move onto the
// flight the user last looked up (ReceiveEndpoints keeps it); the A-class and cabin saves are only
// answered. The HAK bodies name nothing readable at all: they work on the current assembly
// container and waybill, State.map("labels") "hakContainer" / "hakAwb" (container code, waybill
// number; set by a test), else the first of each in the seed. Asking for the container counts as
// the user's container lookup (what a release frees) and, when it is on a flight, flight lookup
// (what the manifest upload reads); so does asking for the container to move (what the booking
// check reads). A saved pack takes what is left of the current waybill at its first SHL location;
// a weighing takes the scale's weight (State.weight()).
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static stubserver.ContainerEndpoints.cargo;
import static stubserver.ContainerEndpoints.cargoWeight;
import static stubserver.ContainerEndpoints.container;
import static stubserver.ContainerEndpoints.flightDay;
import static stubserver.ContainerEndpoints.grade;
import static stubserver.ContainerEndpoints.lookedUp;
import static stubserver.ContainerEndpoints.onFlight;
import static stubserver.ContainerEndpoints.pieces;
import static stubserver.Seed.day;
import static stubserver.Seed.fmt;
import static stubserver.Seed.map;
import static stubserver.Seed.num;
import static stubserver.Seed.str;

public class LabelEndpoints implements Endpoints {
    static final String P = "/pda/api/", J = "/pda/cargopiecespack/";

    @Override
    public void register(StubServer s) {
        // Reprint
        s.on("POST", P + "QueryContainerListingInfo", this::supplements);
        // Cabin split (the save itself is ReceiveEndpoints' answer)
        s.on("GET", P + "PDALoadManifestWithSpaceAllocationQuery", this::spaceAllocation);
        s.on("GET", P + "QuerySpaceInfo", r -> {
            if (legs(r.q("flightNo"), r.q("flightDep")).isEmpty()) return Reply.error("航班" + r.q("flightNo") + "不存在");
            return State.rows("spaceInfo");
        });
        // Move to another flight
        s.on("GET", P + "QueryContainerForFlightTrans", this::containerForTrans);
        s.on("POST", P + "FlightTrans", this::flightTrans);
        s.on("GET", P + "QueryPrintInfo", this::printInfo);
        // A-class count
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
        // Piece assembly
        s.on("POST", J + "cargoPiecesPackByContainer", this::assemblyContainer);
        s.on("POST", J + "cargoPiecesPackByAwb", r -> {
            Map<String, Object> a = assemblyAwb();
            if (a == null) return Reply.error("未查询到运单信息");
            return map("awbPrefix", a.get("awbPrefix"), "awbNo", a.get("awbNo"), "awbPostfix", "0000000" + str(a.get("intDom")),
                    "awbPiece", (int) num(a.get("awbPiece")), "cargoContainer", Seed.copy(a.get("locations")));
        });
        s.on("POST", J + "saveCargoPiecesPack", this::savePack);
        s.on("POST", J + "deleteCargoPiecesPack", this::deletePack);
        s.on("POST", J + "cargoPiecesPackWeighting", this::weighPacks);
        s.on("POST", J + "createCargoContainerByPiecesPack", this::buildContainer);
        s.on("POST", J + "cargoContainerByContainer", r -> {
            Map<String, Object> c = current();
            if (c == null) return Reply.error("未查询到容器信息");
            return map("containerCode", c.get("containerCode"), "containerWeight", num(c.get("netWeight")),
                    "cargoContainerAndResList", Seed.copy(list(c, "assembled")));
        });
        s.on("POST", P + "NewPrintCodeLog", this::newPrintLog);
    }

    private static String user(Req r) {
        return r.userId() == null ? "" : r.userId();
    }

    // ---- flights (ReceiveEndpoints' "receiveFlights": flightDest "PEK/SHA" = two legs) ----------

    /** The destinations of a flight leaving dep (null or empty = any). */
    private static List<String> legs(String flightNo, String dep) {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> f : Seed.list("receiveFlights"))
            if (str(f.get("flightNo")).equalsIgnoreCase(str(flightNo)) && (dep == null || dep.isEmpty()
                    || str(f.get("flightDep")).equalsIgnoreCase(dep)))
                for (String d : str(f.get("flightDest")).split("/")) out.add(d);
        return out;
    }

    private static Map<String, Object> flightRow(String flightNo) {
        for (Map<String, Object> f : Seed.list("receiveFlights"))
            if (str(f.get("flightNo")).equalsIgnoreCase(str(flightNo))) return f;
        return null;
    }

    @SuppressWarnings("unchecked")
    private static String cityName(String code) {
        Object cities = Seed.get("cities");
        Object name = cities instanceof Map ? ((Map<String, Object>) cities).get(code) : null;
        return name == null ? code : str(name);
    }

    /** The flight the user looked up last (ReceiveEndpoints' FlightExist / FlightInfo), or null. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> lastFlight(Req r) {
        return (Map<String, Object>) State.map("receive").get("flight." + user(r));
    }

    private static String time(Object hhmm) {
        return (str(hhmm).isEmpty() ? "23:59" : str(hhmm)) + ":00";
    }

    // ---- reprint ------------------------------------------------------------------------------

    /**
     * QueryContainerListingInfo: every container holding cargo, as the reprint screen lists it (one
     * off the manifest has an empty flightNO).
     */
    private Object supplements(Req r) {
        List<Object> out = new ArrayList<>();
        List<Map<String, Object>> rows = State.rows("containers");
        synchronized (rows) {
            for (Map<String, Object> c : rows) {
                if (cargo(c).isEmpty()) continue;
                boolean on = onFlight(c);
                String d = flightDay(c);
                double cw = cargoWeight(c, false), mw = cargoWeight(c, true);
                List<Object> awbs = new ArrayList<>();
                for (Map<String, Object> l : cargo(c))
                    awbs.add(map("awbNo", str(l.get("awbNo")), "awbPrefix", str(l.get("awbPrefix")), "awbPostfix", str(l.get("awbPostfix")),
                            "cargoId", str(l.get("cargoId")), "piece", str((int) num(l.get("piece"))), "weight", str(num(l.get("weight"))),
                            "volume", str(num(l.get("volume")))));
                Map<String, Object> info = map("containerCode", str(c.get("containerCode")), "flightNO", on ? str(c.get("flightNO")) : "",
                        "flightDate", on ? d + " 00:00:00" : "", "flightDep", str(c.get("flightDep")), "flightDest", str(c.get("flightDest")),
                        "flightDestCN", str(c.get("flightDestCN")), "totalPiece", str(pieces(c)),
                        "totalWeight", fmt(cw + mw), "cargoWeight", fmt(cw), "mailWeight", fmt(mw),
                        "containerGrade", grade(c), "spName", str(c.get("spName")), "spaceAllInfo", spaceText(c));
                out.add(map("department", "货运部", "flight", map("latestDepTime", on ? d + " " + time(c.get("latestDepTime")) : null),
                        "suplementContainerInfo", info, "suplementAwbInfos", awbs));
            }
        }
        return out;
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

    // ---- cabin split ----------------------------------------------------------------------------

    /**
     * PDALoadManifestWithSpaceAllocationQuery: the containers of one flight leaving dep, as
     * ContainerEndpoints answers it for the merge label, with a package (assembly) id for every
     * container holding cargo (a row's own "packageID" first; -1 = none), without which the split
     * can't be saved.
     */
    private Object spaceAllocation(Req r) {
        List<Object> out = new ArrayList<>();
        List<Map<String, Object>> rows = State.rows("containers");
        synchronized (rows) {
            for (int i = 0; i < rows.size(); i++) {
                Map<String, Object> c = rows.get(i);
                if (!onFlight(c) || !str(c.get("flightNO")).equalsIgnoreCase(r.q("flightNo"))
                        || !flightDay(c).equals(r.q("flightDate")) || !str(c.get("flightDep")).equalsIgnoreCase(r.q("dep"))) continue;
                List<Object> split = new ArrayList<>();
                if (c.get("spaceAllocation") instanceof List) split.addAll(Seed.copy((List<?>) c.get("spaceAllocation")));
                int packageId = c.get("packageID") != null ? (int) num(c.get("packageID")) : cargo(c).isEmpty() ? -1 : 7000 + i;
                out.add(map("manifest_ID", ContainerEndpoints.manifestId(c, str(c.get("flightNO"))), "uld_ID", str(c.get("containerCode")),
                        "flightDest", str(c.get("flightDest")), "flightDestID", out.size() + 1, "guaranteeGrade", grade(c),
                        "uldCargoWeight", cargoWeight(c, false), "uldMailWeight", cargoWeight(c, true),
                        "packageID", packageId, "isBulk", (int) num(c.get("isBulk")),
                        "isVirtual", "1".equals(str(c.get("isVirtual"))) ? "Y" : "N", "spaceAllocationLst", split));
            }
        }
        return out;
    }

    // ---- move to another flight -----------------------------------------------------------------

    private Object containerForTrans(Req r) {
        String code = r.q("ContainerCode");
        Map<String, Object> c = container(code);
        if (c == null) {
            State.map("labels").remove("trans." + user(r));
            return Reply.error("容器" + code + "不存在");
        }
        State.map("labels").put("trans." + user(r), str(c.get("containerCode")));
        lookedUp(r, str(c.get("containerCode")));
        boolean on = onFlight(c);
        List<Object> awbs = new ArrayList<>();
        for (Map<String, Object> l : cargo(c))
            awbs.add(map("awbPrefix", str(l.get("awbPrefix")), "awbNo", str(l.get("awbNo")), "awbPostfix", str(l.get("awbPostfix")),
                    "piece", (int) num(l.get("piece")), "weight", num(l.get("weight"))));
        return map("containerCode", str(c.get("containerCode")), "flightNo", on ? str(c.get("flightNO")) : "",
                "flightDate", on ? flightDay(c) + " 00:00:00" : null, "flightDep", on ? str(c.get("flightDep")) : "",
                "flightDest", on ? str(c.get("flightDest")) : "", "cargoAndMailPiece", str(pieces(c)),
                "cargoAndMailWeight", fmt(cargoWeight(c, false) + cargoWeight(c, true)),
                "transId", 0, "mergeId", 0, "isNullContainer", "N", "awbList", awbs.isEmpty() ? null : awbs);
    }

    /**
     * FlightTrans: the container last looked up goes onto the flight last looked up; of its legs,
     * the one to the container's present destination when it has it, else the first.
     */
    private Object flightTrans(Req r) {
        Object code = State.map("labels").get("trans." + user(r));
        Map<String, Object> c = code == null ? null : container(String.valueOf(code));
        Map<String, Object> f = lastFlight(r);
        if (c == null) return Reply.error("请先查询容器");
        if (f == null) return Reply.error("请先查询航班");
        String dest = null;
        for (String d : str(f.get("flightDest")).split("/")) {
            if (dest == null) dest = d;
            if (d.equalsIgnoreCase(str(c.get("flightDest")))) dest = d;
        }
        c.put("flightNO", str(f.get("flightNo")).toUpperCase());
        c.put("flightDate", day(f.get("flightDate")));
        c.put("flightDep", f.get("flightDep"));
        c.put("flightDest", dest);
        c.put("flightDestCN", cityName(dest));
        c.put("latestDepTime", f.get("latestDepTime"));
        c.put("version", (int) num(c.get("version")) + 1);
        State.count("labels", "flightChanges");
        return null;
    }

    private Object printInfo(Req r) {
        String code = r.q("ContainerCode");
        Map<String, Object> c = container(code);
        if (c == null) return Reply.error("容器" + code + "不存在");
        if (!onFlight(c)) return Reply.error("容器" + code + "未配载航班，不能打印");
        double cw = cargoWeight(c, false), mw = cargoWeight(c, true);
        StringBuilder ids = new StringBuilder();
        for (Map<String, Object> l : cargo(c)) ids.append(ids.length() == 0 ? "" : "/").append(str(l.get("cargoId")));
        String d = flightDay(c);
        return map("containerCode", str(c.get("containerCode")), "flightNo", str(c.get("flightNO")), "flightDate", d,
                "flightDep", str(c.get("flightDep")), "flightDest", str(c.get("flightDest")), "flightDestCn", str(c.get("flightDestCN")),
                "remark", str(c.get("spName")), "cargoWeight", fmt(cw), "mailWeight", fmt(mw),
                "totalPiece", str(pieces(c)), "totalWeight", fmt(cw + mw), "grade", grade(c),
                "cargoIds", ids.toString(), "flightPlanOnDate", d + " " + time(c.get("latestDepTime")));
    }

    // ---- piece assembly -------------------------------------------------------------------------

    /** The current assembly container: State "hakContainer", else the first row with packs. */
    private static Map<String, Object> current() {
        Object code = State.map("labels").get("hakContainer");
        if (code != null) return container(String.valueOf(code));
        List<Map<String, Object>> rows = State.rows("containers");
        synchronized (rows) {
            for (Map<String, Object> c : rows) if (c.get("packs") instanceof List) return c;
        }
        return null;
    }

    private static Map<String, Object> assemblyAwb() {
        List<Map<String, Object>> rows = State.rows("assemblyAwbs");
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

    /** cargoPiecesPackByContainer: the current container, as the user's container (and flight) lookup. */
    private Object assemblyContainer(Req r) {
        Map<String, Object> c = current();
        if (c == null) return Reply.error("未查询到容器信息");
        lookedUp(r, str(c.get("containerCode")));
        if (onFlight(c)) {
            Map<String, Object> f = flightRow(str(c.get("flightNO")));
            State.map("receive").put("flight." + user(r), map("flightNo", c.get("flightNO"), "flightDate", flightDay(c),
                    "flightDep", c.get("flightDep"), "flightDest", c.get("flightDest"),
                    "latestDepTime", f == null ? c.get("latestDepTime") : f.get("latestDepTime")));
        }
        return assemblyResponse(c);
    }

    /** HakCargoPiecePackContainer: packs not yet built are the pack list; built ones give the totals. */
    private static Map<String, Object> assemblyResponse(Map<String, Object> c) {
        int packed = 0, built = 0;
        double builtWeight = 0;
        for (Map<String, Object> p : list(c, "packs")) packed += (int) num(p.get("piece"));
        for (Map<String, Object> p : list(c, "assembled")) {
            built += (int) num(p.get("piece"));
            builtWeight += num(p.get("weight"));
        }
        boolean on = onFlight(c);
        Map<String, Object> out = map("containerCode", c.get("containerCode"), "totalPiece", packed + built,
                "containerType", c.get("containerType"), "isVirtual", "1".equals(str(c.get("isVirtual"))) ? "Y" : "N",
                "isBulk", (int) num(c.get("isBulk")), "hasCargoContainer", (int) num(c.get("hasCargoContainer")),
                "flightDest", on ? str(c.get("flightDest")) : "", "cargoContainerPiece", built,
                "cargoContainerWeight", Double.parseDouble(fmt(builtWeight)), "cargoPiecesPackList", Seed.copy(list(c, "packs")));
        if (on) out.put("flight", map("flightNo", c.get("flightNO"), "flightDate", flightDay(c), "flightDest", c.get("flightDest")));
        return out;
    }

    /** saveCargoPiecesPack: what is left of the current waybill at its first SHL location. */
    private Object savePack(Req r) {
        Map<String, Object> c = current();
        Map<String, Object> a = assemblyAwb();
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
        Map<String, Object> c = current();
        if (c == null) return Reply.error("未查询到容器信息");
        List<Map<String, Object>> packs = list(c, "packs");
        if (packs.isEmpty()) return Reply.error("容器中没有可删除的组装记录");
        Map<String, Object> p = packs.remove(packs.size() - 1);
        List<Map<String, Object>> awbs = State.rows("assemblyAwbs");
        synchronized (awbs) {
            for (Map<String, Object> a : awbs)
                for (Map<String, Object> loc : list(a, "locations"))
                    if (str(loc.get("cargoContainerId")).equals(str(p.get("cargoContainerId"))))
                        loc.put("packsTotalPiece", Math.max(0, (int) num(loc.get("packsTotalPiece")) - (int) num(p.get("piece"))));
        }
        return assemblyResponse(c);
    }

    /** The packs with their share of their waybill's received weight. */
    private static List<Map<String, Object>> weighed(Map<String, Object> c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : list(c, "packs")) {
            Map<String, Object> a = Seed.find(State.rows("assemblyAwbs"), "awbNo", p.get("awbNo"));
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
        Map<String, Object> c = current();
        if (c == null) return Reply.error("未查询到容器信息");
        double total = State.weight(), tare = num(c.get("netWeight")), received = 0;
        List<Map<String, Object>> lines = weighed(c);
        for (Map<String, Object> l : lines) received += num(l.get("weight"));
        State.map("labels").put("hakWeighed", total);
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

    /**
     * createCargoContainerByPiecesPack: the packs become the built container at the weighed weight
     * (shared out by their received weights), and its cargo lines.
     */
    private Object buildContainer(Req r) {
        Map<String, Object> c = current();
        if (c == null) return Reply.error("未查询到容器信息");
        if (list(c, "packs").isEmpty()) return Reply.error("容器中没有组装的运单");
        Object w = State.map("labels").get("hakWeighed");
        double built = (w == null ? State.weight() : num(w)) - num(c.get("netWeight"));
        List<Map<String, Object>> lines = weighed(c);
        double received = 0;
        for (Map<String, Object> l : lines) received += num(l.get("weight"));
        for (Map<String, Object> l : lines) {
            l.put("weight", fmt(received > 0 ? built * num(l.get("weight")) / received : built / lines.size()));
            cargo(c).add(map("cargoId", l.get("cargoId"), "awbPrefix", l.get("awbPrefix"), "awbNo", l.get("awbNo"),
                    "awbPostfix", l.get("awbPostfix"), "piece", (int) num(l.get("piece")), "weight", num(l.get("weight")),
                    "grade", l.get("bookGrade"), "remark", ""));
        }
        list(c, "assembled").addAll(lines);
        list(c, "packs").clear();
        c.put("hasCargoContainer", 1);
        c.put("version", (int) num(c.get("version")) + 1);
        return null;
    }

    /** NewPrintCodeLog: the label of the current assembly container, filled by the server. */
    private Object newPrintLog(Req r) {
        Map<String, Object> c = current();
        if (c == null || list(c, "assembled").isEmpty()) return Reply.error("容器未组装，不能打印");
        int piece = 0;
        double weight = 0;
        TreeSet<String> grades = new TreeSet<>();
        for (Map<String, Object> l : list(c, "assembled")) {
            piece += (int) num(l.get("piece"));
            weight += num(l.get("weight"));
            if (!str(l.get("bookGrade")).isEmpty()) grades.add(str(l.get("bookGrade")));
        }
        boolean on = onFlight(c);
        Map<String, Object> u = Seed.find("users", "userID", user(r));
        return map("tagID", 5000 + State.count("labels", "tagID"), "totalPiece", str(piece), "totalWeight", fmt(weight),
                "department", u == null ? "" : str(u.get("department")), "grade", grades.isEmpty() ? "" : grades.first(), "remark", "",
                "cargoWeight", fmt(weight), "mailWeight", fmt(0), "flightDestCn", on ? cityName(str(c.get("flightDest"))) : "",
                "flightPlanOnDate", on ? flightDay(c) + " " + time(c.get("latestDepTime")) : "");
    }
}
