// Part of the stand-in for the cargo system's backend (which can't be had), written for this
// project: the receiving endpoints: flights and cities, agent, direct,
// mail and transfer receive, container self-weight, manifest upload, Haikou receive.
//
// Form and post2J bodies are encrypted, so what a post is about is read from the user's earlier
// readable requests: the container is the one the user last looked up (GET cargocontainer, kept
// by ContainerEndpoints in State.map("container") "lookups.<user>"; for a self-weight update the
// one asked with GET QueryContainerInfo), the flight the one last asked
// with GET FlightExist / FlightInfo, the waybill the one last asked with GET CargoReceiveAgent,
// AwbDirectSelling or awb, the weight the one the scale reports now (State.weight()). The Haikou
// screens send no waybill in clear at all: their waybill is State.map("receive") "hkNext" (set by
// a test), else the seed "hkAwbs" rows in turn. Pieces typed on the device
// can't be read: a transfer part load or split moves the batch's whole pieces, and a Haikou receive
// counts the weight only.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.ContainerEndpoints.cargo;
import static stubserver.ContainerEndpoints.code;
import static stubserver.ContainerEndpoints.container;
import static stubserver.Seed.day;
import static stubserver.Seed.map;
import static stubserver.Seed.num;
import static stubserver.Seed.str;

public class ReceiveEndpoints implements Endpoints {
    static final String P = "/pda/api/", J = "/pda/";

    @Override
    public void register(StubServer s) {
        s.on("GET", P + "FlightExist", this::flightExist);
        s.on("GET", P + "FlightInfo", this::flightInfo);
        s.on("POST", P + "City", r -> cityName(destOfUser(r)));
        s.on("POST", P + "TareWeightSetToZero", r -> {
            State.setWeight(0);
            return null;
        });
        // agent and direct-selling receive
        s.on("GET", P + "CargoReceiveAgent", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> a : awbRows(r, false)) list.add(awbResponse(a));
            if (list.isEmpty()) return Reply.error("没有查询到运单" + r.q("awbPrefix") + "-" + r.q("awbNo"));
            return map("listPdaCargo", list, "batchFlag", list.size() > 1 ? 1 : 0);
        });
        s.on("GET", P + "AwbDirectSelling", r -> {
            List<Map<String, Object>> rows = awbRows(r, true);
            if (rows.isEmpty()) return Reply.error("没有查询到直销运单" + r.q("awbPrefix") + "-" + r.q("awbNo"));
            return awbResponse(rows.get(0));
        });
        s.on("GET", P + "AwbQueryReceivePcWt", r -> {
            Map<String, Object> rec = received(r.q("awbPrefix"), r.q("awbNo"));
            Map<String, Object> a = Seed.find("receiveAwbs", "awbNo", r.q("awbNo"));
            return map("piece", (int) num(rec.get("piece")), "weight", num(rec.get("weight")),
                    "awbAddPC", a == null ? 0 : (int) num(a.get("addPiece")), "awbAddWeight", a == null ? 0 : num(a.get("addWeight")));
        });
        s.on("POST", P + "cargoreceiveagent", this::cargoReceive);
        s.on("POST", P + "cargoreceivedirectselling", this::cargoReceive);
        s.on("POST", P + "PreBulkCargoOffManifestForPDA", r -> {
            Map<String, Object> a = lastAwb(r);
            if (a == null) return Reply.error("没有查询运单");
            State.map("receive").put("offManifest." + a.get("awbNo"), true);
            return null;
        });
        // mail receive
        s.on("POST", P + "mailreceive", this::mailReceive);
        s.on("POST", P + "mailDelete", r -> {
            State.count("receive", "mailDeletes");
            return null;
        });
        // container self-weight
        s.on("GET", P + "QueryContainerInfo", r -> {
            Map<String, Object> c = container(r.q("containerCode"));
            if (c == null) return Reply.error("容器" + r.q("containerCode") + "不存在");
            State.map("receive").put("selfWeight." + user(r), code(c));
            return map("containerCode", code(c), "isVirtualContainer", "1".equals(str(c.get("isVirtual"))) ? "Y" : "N",
                    "containerNetWeight", num(c.get("netWeight")), "standardWeight", standardWeight(c));
        });
        s.on("POST", P + "updateContainerNetWeight", r -> {
            Object asked = State.map("receive").get("selfWeight." + user(r));
            Map<String, Object> c = asked != null ? container(str(asked)) : lastContainer(r);
            if (c == null) return Reply.error("没有查询容器");
            c.put("netWeight", State.weight());
            return null;
        });
        // manifest upload
        s.on("POST", P + "CheckManifestAndResFlightInfo", this::checkManifest);
        s.on("POST", P + "LoadCargoReceiveWithTracking", this::upload);
        s.on("POST", P + "loadcargoreceive", this::upload);
        s.on("POST", P + "ContainerTransWeight", r -> {
            State.count("receive", "transWeights");
            return null;
        });
        s.on("POST", P + "PDALoadManifestWithSpaceAllocationAction", r -> {
            State.count("receive", "spaceAllocations");
            return null;
        });
        // transfer receive
        s.on("GET", P + "awb", this::transferAwb);
        s.on("POST", P + "LoadAllContainer", r -> load(r, true, false));
        s.on("POST", P + "LoadPartContainer", r -> load(r, false, false));
        s.on("POST", P + "CargoPart", r -> load(r, false, true));
        // Haikou
        s.on("POST", J + "cargoreceive/getReceiveInfo", r -> Reply.of(1, "", hkInfo(r, hkAwb(r, true))));
        s.on("POST", J + "cargoreceive/checkOverWeight.do", r -> {
            Map<String, Object> a = hkAwb(r, false);
            if (a == null) return Reply.error("没有查询运单");
            Map<String, Object> rec = received(str(a.get("awbPrefix")), str(a.get("awbNo")));
            return String.valueOf(num(rec.get("weight")) + State.weight() > num(a.get("planWeight")));
        });
        s.on("POST", J + "cargoreceive/cargoReceive.do", this::hkReceive);
        s.on("POST", J + "cargoreceive/getReceiveDetail.do", this::hkDetail);
        s.on("POST", J + "city/validate.do", r -> {
            Object bad = State.map("receive").remove("hkCityInvalid");
            return map("isCityCode", "city".equals(bad) ? "N" : "Y", "isIntDomCorrect", "intDom".equals(bad) ? "N" : "Y");
        });
    }

    // ---- what the user asked before ----------------------------------------------------------

    private static String user(Req r) {
        return r.userId() == null ? "" : r.userId();
    }

    private static Map<String, Object> userRow(Req r) {
        Map<String, Object> u = Seed.find("users", "userID", user(r));
        return u == null ? map("city", "CAN") : u;
    }

    /** The container the user looked up last, or null. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> lastContainer(Req r) {
        Object l = State.map("container").get("lookups." + user(r));
        if (!(l instanceof List) || ((List<String>) l).isEmpty()) return null;
        List<String> codes = (List<String>) l;
        return container(codes.get(codes.size() - 1));
    }

    /** The flight the user asked last ({flightNo, flightDate, flightDep, dests}), or null. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> lastFlight(Req r) {
        return (Map<String, Object>) State.map("receive").get("flight." + user(r));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> lastAwb(Req r) {
        return (Map<String, Object>) State.map("receive").get("awb." + user(r));
    }

    /** The destination a city lookup is about: the container's, else the last flight's first one. */
    private static String destOfUser(Req r) {
        Map<String, Object> c = lastContainer(r);
        if (c != null && !str(c.get("flightDest")).isEmpty()) return str(c.get("flightDest"));
        Map<String, Object> f = lastFlight(r);
        return f == null ? "" : str(f.get("flightDest")).split("/")[0];
    }

    @SuppressWarnings("unchecked")
    private static String cityName(String code) {
        Object cities = Seed.get("cities");
        Object name = cities instanceof Map ? ((Map<String, Object>) cities).get(code) : null;
        return name == null ? code : str(name);
    }

    private static double standardWeight(Map<String, Object> c) {
        return c.get("standardWeight") != null ? num(c.get("standardWeight")) : num(c.get("netWeight"));
    }

    /** Waybill pieces and weight received so far, from State.map("receive") "rec.<prefix>-<no>". */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> received(String prefix, String awbNo) {
        return (Map<String, Object>) State.map("receive").computeIfAbsent("rec." + prefix + "-" + awbNo,
                k -> map("piece", 0, "weight", 0.0));
    }

    // ---- flights -------------------------------------------------------------------------------

    private Object flightExist(Req r) {
        Map<String, Object> f = Seed.find("receiveFlights", "flightNo", str(r.q("flightNo")).toUpperCase());
        if (f == null || !str(f.get("flightDep")).equalsIgnoreCase(r.q("flightDep")))
            return Reply.error("航班" + r.q("flightNo") + "不存在");
        State.map("receive").put("flight." + user(r), map("flightNo", f.get("flightNo"), "flightDate", r.q("flightDate"),
                "flightDep", f.get("flightDep"), "flightDest", f.get("flightDest"), "latestDepTime", f.get("latestDepTime")));
        return map("isShapeType", (int) num(f.get("isShapeType")), "dep", f.get("flightDest"));
    }

    /** GET FlightInfo: one row per leg of the flight (Haikou destination list). */
    private Object flightInfo(Req r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> f : Seed.list("receiveFlights")) {
            if (!str(f.get("flightNo")).equalsIgnoreCase(r.q("flightNo"))) continue;
            State.map("receive").put("flight." + user(r), map("flightNo", f.get("flightNo"), "flightDate", r.q("flightDate"),
                    "flightDep", f.get("flightDep"), "flightDest", f.get("flightDest"), "latestDepTime", f.get("latestDepTime")));
            for (String d : str(f.get("flightDest")).split("/"))
                out.add(map("flightNo", f.get("flightNo"), "flightDate", r.q("flightDate") + " 00:00:00",
                        "flightDep", f.get("flightDep"), "flightDest", d, "flightDestCn", cityName(d)));
        }
        if (out.isEmpty()) return Reply.error("航班" + r.q("flightNo") + "不存在");
        return out;
    }

    /** Puts the container on the user's last flight (its first destination), as a receive or upload does. */
    private static void putOnFlight(Req r, Map<String, Object> c) {
        Map<String, Object> f = lastFlight(r);
        if (c == null || f == null || !str(c.get("flightNO")).isEmpty()) return;
        String dest = str(f.get("flightDest")).split("/")[0];
        c.put("flightNO", f.get("flightNo"));
        c.put("flightDate", day(f.get("flightDate")));
        c.put("flightDep", f.get("flightDep"));
        c.put("flightDest", dest);
        c.put("flightDestCN", cityName(dest));
        c.put("latestDepTime", f.get("latestDepTime"));
    }

    // ---- agent / direct ------------------------------------------------------------------------

    private List<Map<String, Object>> awbRows(Req r, boolean direct) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : Seed.list("receiveAwbs")) {
            if (str(a.get("awbPrefix")).equals(r.q("awbPrefix")) && str(a.get("awbNo")).equals(r.q("awbNo"))
                    && Boolean.TRUE.equals(a.get("direct")) == direct) {
                out.add(a);
                State.map("receive").put("awb." + user(r), a);
            }
        }
        return out;
    }

    private static Map<String, Object> awbResponse(Map<String, Object> a) {
        boolean off = State.map("receive").containsKey("offManifest." + a.get("awbNo"));
        return map("awbPrefix", a.get("awbPrefix"), "awbNo", a.get("awbNo"), "awbPostfix", a.get("awbPostfix"),
                "piece", a.get("piece"), "weight", a.get("weight"), "dep", a.get("dep"), "dest", a.get("dest"),
                "cargoID", num(a.get("cargoID")) > 0 && !off ? (long) num(a.get("cargoID")) : 0,
                "flightNo", a.get("flightNo"), "flightDate", a.get("flightNo") == null ? null : day(a.get("flightDate")),
                "grade", a.get("grade"), "spSign", a.get("spSign"), "cargoType", "C",
                "isUpLoad", Boolean.TRUE.equals(a.get("isUpLoad")) && !off, "destCName", cityName(str(a.get("dest"))));
    }

    /**
     * An agent or direct receive: the user's container goes on the user's flight; the waybill asked
     * last counts its weight as received now (the pieces are in the encrypted body: the whole
     * waybill's when the scale weighed it all).
     */
    private Object cargoReceive(Req r) {
        Map<String, Object> c = lastContainer(r);
        if (c == null) return Reply.error("没有查询容器");
        if (lastFlight(r) == null) return Reply.error("没有查询航班");
        putOnFlight(r, c);
        Map<String, Object> a = lastAwb(r);
        if (a != null) {
            Map<String, Object> rec = received(str(a.get("awbPrefix")), str(a.get("awbNo")));
            rec.put("weight", num(rec.get("weight")) + State.weight());
            State.map("receive").put("toUpload." + user(r), a);
        }
        State.count("receive", "cargoReceives");
        return map("details", new ArrayList<>());
    }

    // ---- mail ----------------------------------------------------------------------------------

    /** Mail receive: the user's container (the virtual XNRQ one under 散货) goes on the user's flight. */
    private Object mailReceive(Req r) {
        Map<String, Object> f = lastFlight(r);
        if (f == null) return Reply.error("没有查询航班");
        Map<String, Object> c = lastContainer(r);
        String code = c == null ? "XNRQ" + str(f.get("flightNo")) : code(c);
        putOnFlight(r, c);
        State.count("receive", "mailReceives");
        return map("containerCode", code, "flight", map("latestDepTime", day(f.get("flightDate")) + " "
                + (str(f.get("latestDepTime")).isEmpty() ? "23:59" : str(f.get("latestDepTime"))) + ":00"));
    }

    // ---- manifest ------------------------------------------------------------------------------

    /** The container's waybills booked on another flight than the user's last one. */
    private Object checkManifest(Req r) {
        Map<String, Object> c = lastContainer(r);
        Map<String, Object> f = lastFlight(r);
        List<Object> differ = new ArrayList<>();
        if (c != null && f != null) {
            for (Map<String, Object> l : cargo(c)) {
                Map<String, Object> w = Seed.find("warehouseCargo", "awbNo", l.get("awbNo"));
                if (w != null && w.get("bookFlightNo") != null && !str(w.get("bookFlightNo")).equalsIgnoreCase(str(f.get("flightNo"))))
                    differ.add(map("awbPrefix", l.get("awbPrefix"), "awbNo", l.get("awbNo"), "awbPostfix", l.get("awbPostfix"),
                            "flightNo", w.get("bookFlightNo"), "flightDate", day(w.get("bookFlightDate"))));
            }
        }
        return map("pdaAwbResModels", differ);
    }

    /**
     * Upload of the user's container to the user's flight. A container already on that flight is
     * refused with "该容器已上舱单". The answer lists the container's lines with their cargo ids; an
     * agent or direct waybill received just before gets its id here.
     */
    private Object upload(Req r) {
        Map<String, Object> c = lastContainer(r);
        Map<String, Object> f = lastFlight(r);
        if (c == null) return Reply.error("没有查询容器");
        if (f == null) return Reply.error("没有查询航班");
        if (str(c.get("flightNO")).equalsIgnoreCase(str(f.get("flightNo"))) && Boolean.TRUE.equals(c.get("uploaded")))
            return Reply.error("该容器已上舱单");
        putOnFlight(r, c);
        c.put("uploaded", true);
        Object a = State.map("receive").remove("toUpload." + user(r));
        if (a instanceof Map) {
            Map<?, ?> awb = (Map<?, ?>) a;
            cargo(c).add(map("cargoId", 5000 + State.count("receive", "cargoId"), "awbPrefix", awb.get("awbPrefix"),
                    "awbNo", awb.get("awbNo"), "awbPostfix", awb.get("awbPostfix"), "piece", awb.get("piece"),
                    "weight", received(str(awb.get("awbPrefix")), str(awb.get("awbNo"))).get("weight"),
                    "grade", awb.get("grade"), "remark", str(awb.get("spSign"))));
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> l : cargo(c))
            out.add(map("awbPrefix", l.get("awbPrefix"), "awbNo", l.get("awbNo"), "cargoId", l.get("cargoId")));
        State.count("receive", "uploads");
        return out;
    }

    // ---- transfer ------------------------------------------------------------------------------

    /** GET awb: the waybill's warehouse batches still in the warehouse; data {} when none. */
    private Object transferAwb(Req r) {
        List<Object> details = new ArrayList<>();
        for (Map<String, Object> w : State.rows("warehouseCargo")) {
            if (str(w.get("awbPrefix")).equals(r.q("awbPrefix")) && str(w.get("awbNo")).equals(r.q("awbNo"))
                    && num(w.get("piece")) > 0) {
                Map<String, Object> d = Seed.copy(w);
                d.put("bookFlightDate", w.get("bookFlightDate") == null ? "0001-01-01 00:00:00" : day(w.get("bookFlightDate")) + " 00:00:00");
                details.add(d);
            }
        }
        State.map("receive").put("transfer." + user(r), map("awbPrefix", r.q("awbPrefix"), "awbNo", r.q("awbNo"),
                "containerCode", r.q("containercode")));
        return details.isEmpty() ? map() : map("details", details);
    }

    /**
     * Loads the last queried waybill's batches into its container: all of them, or the first one
     * (a part load or a split, whose pieces are in the encrypted body, moves the whole batch).
     */
    @SuppressWarnings("unchecked")
    private Object load(Req r, boolean all, boolean split) {
        Map<String, Object> q = (Map<String, Object>) State.map("receive").get("transfer." + user(r));
        if (q == null) return Reply.error("请先查询运单");
        Map<String, Object> c = container(str(q.get("containerCode")));
        if (c == null) return Reply.error("容器" + q.get("containerCode") + "不存在");
        List<Object> ids = new ArrayList<>();
        List<Map<String, Object>> rows = State.rows("warehouseCargo");
        synchronized (rows) {
            for (Map<String, Object> w : rows) {
                if (!str(w.get("awbNo")).equals(str(q.get("awbNo"))) || num(w.get("piece")) <= 0) continue;
                int id = (int) num(w.get("cargoID"));
                int newId = 6000 + State.count("receive", "cargoId");
                cargo(c).add(map("cargoId", newId, "awbPrefix", w.get("awbPrefix"), "awbNo", w.get("awbNo"),
                        "awbPostfix", w.get("awbPostfix"), "piece", w.get("piece"), "weight", w.get("weight"),
                        "grade", w.get("grade"), "remark", str(w.get("spCode"))));
                w.put("piece", 0);
                if (split) {
                    ids.add(id);
                    ids.add(newId);
                    ids.add(6000 + State.count("receive", "cargoId"));
                }
                if (!all) break;
            }
        }
        State.count("receive", split ? "splits" : all ? "loadAll" : "loadPart");
        return split ? map("containerCode", code(c), "cargosIds", ids) : map("containerCode", code(c));
    }

    // ---- Haikou --------------------------------------------------------------------------------

    /** The Haikou waybill the user means: "hkNext" when set (a new lookup), else the seed rows in turn. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> hkAwb(Req r, boolean lookup) {
        Map<String, Object> st = State.map("receive");
        if (!lookup) return (Map<String, Object>) st.get("hk." + user(r));
        Object next = st.remove("hkNext");
        Map<String, Object> a = null;
        if (next != null) {
            a = Seed.find("hkAwbs", "awbNo", next);
            if (a == null) a = map("awbPrefix", "784", "awbNo", next, "hasAwb", "N", "hasReceive", "Y", "dep", userRow(r).get("city"));
        } else if (!Seed.list("hkAwbs").isEmpty()) {
            List<Map<String, Object>> rows = Seed.list("hkAwbs");
            a = rows.get((State.count("receive", "hkTurn." + user(r)) - 1) % rows.size());
        }
        st.put("hk." + user(r), a);
        return a;
    }

    private static Map<String, Object> hkInfo(Req r, Map<String, Object> a) {
        if (a == null) return null;
        Map<String, Object> rec = received(str(a.get("awbPrefix")), str(a.get("awbNo")));
        List<Object> flights = new ArrayList<>();
        if (a.get("bookFlights") instanceof List)
            for (Object o : (List<?>) a.get("bookFlights")) {
                Map<String, Object> f = Seed.copy((Map<String, Object>) o);
                f.put("flightDate", day(f.get("flightDate")));
                flights.add(f);
            }
        return map("hasAwb", str(a.get("hasAwb")), "hasReceive", str(a.get("hasReceive")), "awbPrefix", a.get("awbPrefix"),
                "awbNo", a.get("awbNo"), "awbPostfix", str(a.get("awbPostfix")), "dep", a.get("dep"), "dest", a.get("dest"),
                "totalRecPiece", String.valueOf((int) num(rec.get("piece"))), "totalRecWeight", String.valueOf(num(rec.get("weight"))),
                "bookFlightList", flights);
    }

    private Object hkReceive(Req r) {
        Map<String, Object> a = hkAwb(r, false);
        if (a == null) return Reply.error("没有查询运单");
        if ("N".equals(str(a.get("hasReceive")))) return Reply.error("该运单不可收运");
        Map<String, Object> rec = received(str(a.get("awbPrefix")), str(a.get("awbNo")));
        double w = Math.floor(State.weight());
        rec.put("weight", num(rec.get("weight")) + w);
        Map<String, Object> f = lastFlight(r);
        List<Map<String, Object>> history = State.rows("hkReceived");
        history.add(0, map("awbPrefix", a.get("awbPrefix"), "awbNo", a.get("awbNo"), "dest", a.get("dest"),
                "flightNo", f == null ? "" : f.get("flightNo"), "flightDate", f == null ? "" : day(f.get("flightDate")),
                "flightDest", f == null ? "" : str(f.get("flightDest")).split("/")[0], "intDom", "I".equals(a.get("intDom")) ? 0 : 1,
                "opID", user(r), "piece", 0, "weight", w, "dep", userRow(r).get("city")));
        return Reply.of(1, "", hkInfo(r, a));
    }

    /** The user's city's latest receive lines (searchPiece = 10 in the body: the first ten). */
    private Object hkDetail(Req r) {
        String city = str(userRow(r).get("city"));
        List<Object> out = new ArrayList<>();
        List<Map<String, Object>> rows = State.rows("hkReceived");
        synchronized (rows) {
            for (Map<String, Object> h : rows) {
                if (out.size() < 10 && city.equalsIgnoreCase(str(h.get("dep")))) {
                    Map<String, Object> line = Seed.copy(h);
                    line.remove("dep");
                    out.add(line);
                }
            }
        }
        return out;
    }
}
