// Part of the stand-in for the cargo system's backend (which can't be had), written for this
// project: the endpoints of manifests and unloading: the
// load manifest and its QR-tag recheck state, the printed manifests and their printers, flight
// legs, container kinds, hold doors and load finish, EDI telegrams, exception reports and their
// photos. Seed: seed/flight.json. Form and JSON posts carry their business data encrypted, so saves,
// prints, door operations and load finishes are accepted and counted in State.map("flight")
// (door operations by the readable "common" buttonName: 004 open, 001 close).
package stubserver;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Seed.day;
import static stubserver.Seed.map;

public class FlightEndpoints implements Endpoints {
    static final String P = "/pda/api/", COCC = "/cocc/pda/";
    static final String FILE_URL = "http://pda-java.example/cocc/pda/file/show/";

    @Override
    public void register(StubServer s) {
        // The load manifest, its tags, saves and prints
        s.on("GET", P + "PDALoadManifest", r -> manifestItems(r.q("flightNo"), r.q("flightDate"), r.q("dep")));
        s.on("GET", P + "QueryReCheckState", r -> recheckState(r.q("tagId")));
        s.on("POST", P + "DepartPDALoadCombin/", r -> count("scanStateSaves"));
        s.on("POST", P + "SaveLoadManifest", r -> count("virtualPrints"));
        s.on("GET", P + "PrintClient", r -> State.rows("loadManifestPrinters"));
        // the print command; its answer is no printer list
        s.on("POST", P + "PrintClient", r -> count("manifestPrints"));
        s.on("GET", P + "ContainerType", r -> containerKind(r.q("containerCode")));
        s.on("GET", P + "DepartPDALoadCombin/GetPDACombinManifestInfo",
                r -> summary(r.q("flightNo"), r.q("flightDate"), r.q("dep")));
        s.on("GET", P + "DepartPDALoadCombin/GetPDALoadPrintAllInfo",
                r -> copies(r.q("flightNo"), r.q("flightDate"), r.q("dep"), r.q("serialNo")));
        s.on("GET", P + "Flight", this::flight);
        // Hold doors, baggage handed over, load finish
        s.on("POST", COCC + "FlightOptDoor/OpenOrClose", r -> {
            Object button = r.common == null ? null : r.common.get("buttonName");
            return count("door" + button);
        });
        // the flight asked for is encrypted: the user's departure baggage flight (BaggageEndpoints)
        s.on("POST", COCC + "pda/checkOutDepFLtContainerByFltInfo", BaggageEndpoints::handedOver);
        s.on("POST", P + "LoadFinish", r -> count("loadFinish"));
        s.on("POST", COCC + "flight/queryFlightInfo", r -> null);
        // Telegrams
        s.on("GET", P + "edi", r -> Seed.findAll("telegrams", "flightNo", upper(r.q("flightNo"))));
        // Exception reports and their photos
        s.on("POST", COCC + "feedback/saveFeedBack.do", this::saveReport);
        s.on("POST", COCC + "feedback/getFeedBackInfoByOpId.do", this::reports);
        s.on("POST", COCC + "feedback/deleteFeedBackItem.do", r -> count("reportDeletes"));
        s.on("POST", COCC + "file/download.do", r -> photoUrls());
        s.onPrefix("GET", COCC + "file/show/", this::photo);
    }

    private static Object count(String key) {
        State.count("flight", key);
        return null;
    }

    static String upper(String s) {
        return s == null ? "" : s.trim().toUpperCase();
    }

    /** The manifest rows of the flight leaving dep, dated as asked. */
    static List<Map<String, Object>> manifestItems(String flightNo, String flightDate, String dep) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : Seed.findAll(State.rows("loadManifestItems"), "flightNo", upper(flightNo))) {
            if (dep != null && !dep.equals(row.get("flightDep"))) continue;
            Map<String, Object> item = Seed.copy(row);
            item.put("flightDate", day(flightDate));
            item.put("manifest_ID", String.valueOf(item.get("manifest_ID")).replace("TODAY", day(flightDate)));
            out.add(item);
        }
        return out;
    }

    /** A tag the server knows answers with its package; any other tag is not valid. */
    private static Object recheckState(String tagId) {
        Map<String, Object> tag = Seed.find("loadManifestTags", "tagId", tagId);
        return tag != null ? Seed.copy(tag) : map("tagId", tagId, "isValid", "N", "packageId", "", "containerCode", "",
                "isReCheck", "N");
    }

    /** ULP, ULC or CAR by the container's ULD type (a known container's, else its code's first letters). */
    private static Object containerKind(String containerCode) {
        String code = upper(containerCode);
        Map<String, Object> c = Seed.find(State.rows("containers"), "containerCode", code);
        String uldType = c != null && c.get("containerType") != null ? String.valueOf(c.get("containerType"))
                : code.length() >= 3 ? code.substring(0, 3) : code;
        Object kinds = Seed.get("uldKinds");
        Object kind = kinds instanceof Map ? ((Map<?, ?>) kinds).get(uldType) : null;
        return kind == null ? "" : String.valueOf(kind);
    }

    /** The printed manifest per destination, built from the flight's manifest rows. */
    private static List<Map<String, Object>> summary(String flightNo, String flightDate, String dep) {
        Map<String, Map<String, Object>> dests = new LinkedHashMap<>();
        for (Map<String, Object> item : manifestItems(flightNo, flightDate, dep)) {
            String dest = String.valueOf(item.get("flightDest"));
            Map<String, Object> d = dests.get(dest);
            if (d == null) {
                d = map("dep", item.get("flightDep"), "dest", dest, "flightDestCName", item.get("destCName"),
                        "flightDestId", item.get("flightDestID"), "flightNo", item.get("flightNo"),
                        "flightDate", item.get("flightDate"), "cargoList", new ArrayList<>(), "mailList", new ArrayList<>(),
                        "spCargoList", new ArrayList<>());
                dests.put(dest, d);
            }
            boolean mail = "PST".equals(item.get("awbPrefix"));
            Map<String, Object> line = map("ulD_ID", item.get("uld_ID"), "u_Book_Grade", item.get("uldBook_Grade"),
                    "awbPrefix", item.get("awbPrefix"), "awbNo", item.get("awbNo"), "containerType", item.get("containerType"),
                    "isVirtual", item.get("isVirtual"), "piece", item.get("piece"), "weight", item.get("weight"),
                    "spCode", item.get("spCode"), "spName", item.get("spCodeCName"), "cargoFlag", mail ? 1 : 0,
                    "packageId", item.get("packageId"));
            ((List<Object>) d.get(mail ? "mailList" : "cargoList")).add(line);
            if (item.get("spCode") != null && !String.valueOf(item.get("spCode")).isEmpty()) {
                ((List<Object>) d.get("spCargoList")).add(item);
            }
        }
        return new ArrayList<>(dests.values());
    }

    /** Every printed copy of the flight (or the one copy with serialNo), each destination with its serial number. */
    private static List<Map<String, Object>> copies(String flightNo, String flightDate, String dep, String serialNo) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> copy : State.rows("loadManifestPrintCopies")) {
            String serial = String.valueOf(copy.get("printSerialNo"));
            boolean wanted = serialNo != null && !serialNo.isEmpty() ? serial.equals(serialNo)
                    : upper(flightNo).equals(copy.get("flightNo"));
            if (!wanted) continue;
            for (Map<String, Object> d : summary(String.valueOf(copy.get("flightNo")), flightDate,
                    String.valueOf(copy.get("flightDep")))) {
                d.put("printSerialNo", serial);
                d.put("printContentJson", json(map("flightNo", d.get("flightNo"), "flightDep", d.get("dep"),
                        "dest", d.get("dest"), "destName", d.get("flightDestCName"), "depDate", d.get("flightDate"),
                        "printSerialNo", serial)));
                out.add(d);
            }
        }
        return out;
    }

    /**
     * With dest (manifest print): that leg as an object. With strCurCity (unloading): the legs of
     * the flight arriving at that city, as an array. Latest arrival = now + arriveInMinutes.
     */
    private Object flight(Req r) {
        String flightNo = upper(r.q("flightNo"));
        String dest = r.q("dest"), city = r.q("strCurCity");
        List<Map<String, Object>> legs = new ArrayList<>();
        for (Map<String, Object> seg : Seed.findAll("flightSegments", "flightNo", flightNo)) {
            if (dest != null && !(dest.equals(seg.get("flightDest")) && (r.q("dep") == null || r.q("dep").equals(seg.get("flightDep")))))
                continue;
            if (dest == null && city != null && !city.equals(seg.get("flightDest"))) continue;
            Map<String, Object> leg = Seed.copy(seg);
            long minutes = ((Number) leg.remove("arriveInMinutes")).longValue();
            leg.put("latestDestTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new Date(System.currentTimeMillis() + minutes * 60000L)));
            leg.put("flightDate", day(r.q("flightDate")) + " 00:00:00");
            legs.add(leg);
        }
        if (dest != null) {
            return legs.isEmpty() ? Reply.error("未查询到航班" + flightNo + "到" + dest + "的信息") : legs.get(0);
        }
        return legs;
    }

    // ---- exception reports ----

    /** The reports: the seed's, then those saved since; photos per file name. */
    private static List<Map<String, Object>> reportRows() {
        List<Map<String, Object>> rows = State.rows("feedbackReports");
        Map<String, Object> files = State.map("feedbackFiles");
        synchronized (rows) {
            for (Map<String, Object> row : rows) {
                Object name = row.get("fILE_NAME_");
                if (name != null && !files.containsKey(String.valueOf(name)) && row.get("pics") instanceof Number) {
                    List<byte[]> pics = new ArrayList<>();
                    for (int i = 0; i < ((Number) row.get("pics")).intValue(); i++) pics.add(plainJpeg(i));
                    files.put(String.valueOf(name), pics);
                }
            }
        }
        return rows;
    }

    /**
     * The report's fields are encrypted; what can be read is the operator ("common") and the
     * photos ("unencryptedJson" pics). The report is kept with those, its photos under a new file
     * name.
     */
    private Object saveReport(Req r) {
        List<Map<String, Object>> rows = reportRows();
        long id = 9001;
        synchronized (rows) {
            for (Map<String, Object> row : rows) id = Math.max(id, ((Number) row.get("iD_")).longValue() + 1);
        }
        List<byte[]> pics = new ArrayList<>();
        Object list = r.unencryptedMap().get("pics");
        if (list instanceof List) {
            for (Object p : (List<?>) list) {
                Object pic = p instanceof Map ? ((Map<?, ?>) p).get("pic") : null;
                if (pic != null) pics.add(Base64.getMimeDecoder().decode(String.valueOf(pic)));
            }
        }
        String name = pics.isEmpty() ? "" : "FB" + id;
        if (!pics.isEmpty()) State.map("feedbackFiles").put(name, pics);
        Object operator = r.common == null ? null : r.common.get("operID");
        rows.add(map("iD_", id, "fLIGHTNO_", "", "fLIGHTDATE_", "TODAY", "fLIGHTDEST_", "", "fLIGHTDEP_", "",
                "dAMAGE_CODE", "", "dAMAGE_RESON_", "", "cONTAINERCODE_", "", "nUMBER_", "", "dETAIL_", "",
                "oP_ID_", operator == null ? "" : String.valueOf(operator),
                "oP_TIME_", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "fILE_NAME_", name));
        State.map("flight").put("lastReportFile", name);
        State.count("flight", "reports");
        return null;
    }

    /** The reports the operator ("common" operID) recorded, dates as "yyyy-MM-dd HH:mm:ss". */
    private Object reports(Req r) {
        Object operator = r.common == null ? null : r.common.get("operID");
        String today = Seed.today();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : Seed.findAll(reportRows(), "oP_ID_", operator)) {
            Map<String, Object> m = Seed.copy(row);
            m.remove("pics");
            m.put("fLIGHTDATE_", String.valueOf(m.get("fLIGHTDATE_")).replace("TODAY", today).substring(0, 10) + " 00:00:00");
            m.put("oP_TIME_", String.valueOf(m.get("oP_TIME_")).replace("TODAY", today));
            out.add(m);
        }
        return out;
    }

    /**
     * The file name asked for is encrypted: the photos of State.map("flight") "nextReportFile"
     * when set, else of the report saved last, else of the first report that has photos.
     */
    private Object photoUrls() {
        reportRows();
        Map<String, Object> st = State.map("flight");
        Object name = st.get("nextReportFile");
        if (name == null || String.valueOf(name).isEmpty()) name = st.get("lastReportFile");
        if (name == null || String.valueOf(name).isEmpty()) {
            for (Map<String, Object> row : State.rows("feedbackReports")) {
                if (row.get("fILE_NAME_") != null && !String.valueOf(row.get("fILE_NAME_")).isEmpty()) {
                    name = row.get("fILE_NAME_");
                    break;
                }
            }
        }
        List<String> urls = new ArrayList<>();
        List<?> pics = name == null ? null : (List<?>) State.map("feedbackFiles").get(String.valueOf(name));
        for (int i = 1; pics != null && i <= pics.size(); i++) urls.add(FILE_URL + name + "/" + i + ".jpg");
        return urls;
    }

    private Object photo(Req r) {
        reportRows();
        String[] parts = r.path.substring((COCC + "file/show/").length()).split("/");
        List<?> pics = parts.length == 2 ? (List<?>) State.map("feedbackFiles").get(parts[0]) : null;
        int i = parts.length == 2 ? Integer.parseInt(parts[1].replace(".jpg", "")) : 0;
        if (pics == null || i < 1 || i > pics.size()) return Reply.http(404, "text/plain", "no photo " + r.path);
        return Reply.bytes(200, "image/jpeg", (byte[]) pics.get(i - 1));
    }

    /** A plain one-colour JPEG standing for a photo taken earlier. */
    private static byte[] plainJpeg(int i) {
        try {
            BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(i % 2 == 0 ? new Color(0x90, 0xA4, 0xAE) : new Color(0xBC, 0xAA, 0xA4));
            g.fillRect(0, 0, 64, 48);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "jpg", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String json(Object o) {
        try {
            return Seed.JSON.writeValueAsString(o);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
