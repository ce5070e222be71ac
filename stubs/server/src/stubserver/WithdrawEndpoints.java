// Part of the stand-in for the cargo system's backend (which can't be had), written for this
// project: the endpoints of the withdrawals: what can be
// pulled back from a flight, the waybills in a container, where a waybill or a manifest's mail is,
// pulled-container weights, the pull requests themselves and the A-class piece pulls. Seed:
// seed/withdraw.json. The pull requests are form posts whose "data" is encrypted, so what a post
// is about is read from the user's earlier readable requests: a warehouse pull (whole or part)
// pulls the container whose waybills the user asked for last (GET CargoDrawBackQueryContainer):
// its waybills leave it and the flight's list shows it pulled. Asking for a container's waybills
// counts as the user's container lookup (ContainerEndpoints.lookedUp: what a release frees, and a
// released container has no waybills left). A saved pulled weight belongs to the container (not a
// flatrack) the user looked up last (GET cargocontainer, ContainerEndpoints) and is the scale's
// reading now less that container's tare. Every post is counted in State.map("withdraw").
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Seed.map;
import static stubserver.Seed.str;
import static stubserver.Seed.today;

public class WithdrawEndpoints implements Endpoints {
    static final String P = "/pda/api/";

    @Override
    public void register(StubServer s) {
        s.on("GET", P + "CargoDrawBackQuery", this::drawBackQuery);
        s.on("GET", P + "CargoDrawBackQueryContainer", this::containerAwbs);
        s.on("GET", P + "DrawBackAwbQuery", this::awbOrMailQuery);
        s.on("GET", P + "DrawBackContainerWeight", this::containerWeight);
        s.on("POST", P + "DrawBackContainerWeight", this::saveWeight);
        s.on("POST", P + "PdaDrawBack", r -> counted("offloads"));
        s.on("POST", P + "WarehouseCargoDrawBack", r -> pull(r, "cargoDrawBacks"));
        s.on("POST", P + "WarehouseMailDrawBack", r -> pull(r, "mailDrawBacks"));
        s.on("GET", P + "AClassCargoDrawbackQuery", this::aClassQuery);
        s.on("POST", P + "AClassCargoDrawbackAction", r -> counted("aClassActions"));
    }

    private static Object counted(String key) {
        State.count("withdraw", key);
        return null;
    }

    private static String user(Req r) {
        return r.userId() == null ? "" : r.userId();
    }

    /** A warehouse pull: the container the user asked the waybills of last is pulled. */
    private Object pull(Req r, String key) {
        Object code = State.map("withdraw").remove("asked." + user(r));
        if (code != null) State.map("withdraw").put("pulled." + code, true);
        return counted(key);
    }

    /** The pulled weight of the container the user looked up last: the scale now less its tare. */
    @SuppressWarnings("unchecked")
    private Object saveWeight(Req r) {
        Object l = State.map("container").get("lookups." + user(r));
        if (l instanceof List) {
            List<String> codes = (List<String>) l;
            for (int i = codes.size() - 1; i >= 0; i--) {
                Map<String, Object> c = ContainerEndpoints.container(codes.get(i));
                if (c == null || codes.get(i).matches("(?i)^[xbwhd][a-z]*\\d+$|^SZ[JB]\\d+$")) continue;
                State.map("withdraw").put("weight." + ContainerEndpoints.code(c),
                        Seed.fmt(State.weight() - Seed.num(c.get("netWeight"))));
                break;
            }
        }
        return counted("weightSaves");
    }

    private static boolean same(Object a, String b) {
        return b != null && str(a).equalsIgnoreCase(b.trim());
    }

    /** flightNo, flightDate, flightDep: the routes of that flight (an empty list for an unknown one). */
    @SuppressWarnings("unchecked")
    private Object drawBackQuery(Req r) {
        Map<String, Object> flight = null;
        for (Map<String, Object> f : Seed.list("drawBackFlights"))
            if (same(f.get("flightNo"), r.q("flightNo")) && same(f.get("flightDep"), r.q("flightDep"))) flight = f;
        List<Map<String, Object>> routes = flight == null ? new ArrayList<>()
                : (List<Map<String, Object>>) Seed.copy(flight.get("drawBackLoadedRouteList"));
        for (Map<String, Object> route : routes)
            for (Map<String, Object> c : (List<Map<String, Object>>) route.get("containerList"))
                if (State.map("withdraw").containsKey("pulled." + c.get("containerCode"))) c.put("drawBackFlag", 1);
        return map("flightNo", r.q("flightNo"), "flightDep", r.q("flightDep"), "drawBackLoadedRouteList", routes);
    }

    /**
     * containerCode, ManifestId ("date/flightNo/dep/dest" or ""), flightDep: the waybills in the
     * container, each on the manifest of the container's flight (dated as ManifestId, else today)
     * unless the seed gives its own manifestId ("" = not on a manifest); none once it was pulled
     * or released.
     */
    private Object containerAwbs(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        String code = str(r.q("containerCode")).toUpperCase();
        ContainerEndpoints.lookedUp(r, code);
        Map<String, Object> c = Seed.find("drawBackContainers", "containerCode", code);
        Map<String, Object> held = ContainerEndpoints.container(code);
        if (c != null) State.map("withdraw").put("asked." + user(r), c.get("containerCode"));
        if (c != null && !State.map("withdraw").containsKey("pulled." + code) && (held == null || !ContainerEndpoints.cargo(held).isEmpty())) {
            String asked = str(r.q("ManifestId"));
            String date = asked.contains("/") ? asked.split("/")[0] : today();
            String manifestId = date + "/" + c.get("flightNo") + "/" + c.get("flightDep") + "/" + c.get("flightDest");
            for (Map<String, Object> a : (List<Map<String, Object>>) c.get("awbs")) {
                Map<String, Object> row = Seed.copy(a);
                row.putIfAbsent("manifestId", manifestId);
                row.put("containerCode", c.get("containerCode"));
                out.add(row);
            }
        }
        return map("containerCode", r.q("containerCode"), "drawBackContainerAwbInfoList", out);
    }

    /**
     * awbPrefix, awbNo, awbPostfix: an array of the manifests the waybill is on (today's flights);
     * maniid ("date/flightNo/dep/dest"): an object with the mail on that manifest.
     */
    private Object awbOrMailQuery(Req r) {
        String maniid = r.q("maniid");
        if (maniid != null) {
            String[] m = maniid.split("/");
            List<Map<String, Object>> mail = new ArrayList<>();
            for (Map<String, Object> row : Seed.list("drawBackMail")) {
                if (m.length == 4 && same(row.get("flightNo"), m[1]) && same(row.get("flightDep"), m[2])
                        && same(row.get("flightDest"), m[3])) {
                    Map<String, Object> x = Seed.copy(row);
                    x.put("manifestId", maniid);
                    mail.add(x);
                }
            }
            return map("drawBackDepartManifestList", mail);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : Seed.list("drawBackAwbs")) {
            if (same(a.get("awbPrefix"), r.q("awbPrefix")) && same(a.get("awbNo"), r.q("awbNo"))) {
                Map<String, Object> row = Seed.copy(a);
                row.put("manifestId", today() + "/" + row.remove("flightNo") + "/" + row.remove("flightDep") + "/"
                        + row.remove("flightDest"));
                out.add(row);
            }
        }
        return out;
    }

    /**
     * containerCode (+ flight fields): the pulled weight (the one saved here, else the seed's), the
     * recheck weight and whether it was pulled.
     */
    private Object containerWeight(Req r) {
        String code = str(r.q("containerCode")).toUpperCase();
        Object saved = State.map("withdraw").get("weight." + code);
        if (saved != null) return map("containerCode", code, "drawBackWeight", saved, "recheckWeight", "0",
                "drawBackFlag", State.map("withdraw").containsKey("pulled." + code) ? 1 : 0);
        Map<String, Object> w = Seed.find("drawBackWeights", "containerCode", code);
        if (w == null) return map("containerCode", code, "drawBackWeight", "0", "recheckWeight", "0", "drawBackFlag", 0);
        Map<String, Object> out = Seed.copy(w);
        out.put("flightNo", r.q("flightNo"));
        return out;
    }

    /** awbPrefix, awbNo, awbPostfix, Dep: the A-class waybill with the piece serials already pulled. */
    private Object aClassQuery(Req r) {
        for (Map<String, Object> a : Seed.list("aClassCargo")) {
            if (same(a.get("awbPrefix"), r.q("awbPrefix")) && same(a.get("awbNo"), r.q("awbNo"))
                    && same(a.get("awbPostfix"), r.q("awbPostfix"))) {
                List<Map<String, Object>> detail = new ArrayList<>();
                for (Object tag : (List<?>) a.get("scanned"))
                    detail.add(map("TagID", tag, "OpID", "ADMIN", "OpTime", today(), "isNewScan", "N"));
                return map("awbPrefix", a.get("awbPrefix"), "awbNo", a.get("awbNo"), "awbPostfix", a.get("awbPostfix"),
                        "dep", a.get("dep"), "awbTotalPiece", a.get("awbTotalPiece"),
                        "awbScannedPiece", String.valueOf(detail.size()), "detail", detail);
            }
        }
        return Reply.error("未找到运单" + r.q("awbPrefix") + "-" + r.q("awbNo"));
    }
}
