// Part of the stand-in for the cargo system's backend (which can't be had), written for this
// project: the endpoints of the baggage handovers and load balance sheets (notes/flight.md section
// 4, jobs 25-28). Seed: seed/baggage.json. These are JSON posts whose business data (the flight
// asked for, the container handed over, the sheet confirmed) is encrypted, so the server answers
// each query with one flight of its seed: the one State.map("baggage") names ("depFlight",
// "arvFlight" = a fltNr), else the first. Saves are accepted and counted in State.map("baggage");
// a sheet confirmation keeps its page and button names ("confirmedBy"), which travel in clear.
package stubserver;

import java.util.List;
import java.util.Map;

import static stubserver.CoreEndpoints.map;

public class BaggageEndpoints implements Endpoints {
    static final String COCC = "/cocc/pda/";

    @Override
    public void register(StubServer s) {
        s.on("POST", COCC + "pda/getDepContainerInfoListByFltInfo", r -> depFlight());
        s.on("POST", COCC + "pda/getDepContainerInfoListByBarCode", r -> depFlight());
        s.on("POST", COCC + "pda/updateDepContainerInfo", r -> {
            State.count("baggage", "depHandovers");
            return depFlight();
        });
        s.on("POST", COCC + "pda/getArvContainerInfoListByFltInfo.do", r -> flight("arvBaggageFlights", "arvFlight"));
        s.on("POST", COCC + "pda/updateArvContainerInfo.do", r -> {
            State.count("baggage", "arvSaves");
            return null;
        });
        s.on("POST", COCC + "planeUploadLpsInfo/getUploadLpsInfo.do",
                r -> map("uploadLpsInfoDTO", Seed.copy(Seed.list("balanceSheets"))));
        s.on("POST", COCC + "planeUploadLpsInfo/updateUploadLpsInfo.do", r -> {
            State.count("baggage", "balanceConfirms");
            if (r.common != null)
                State.map("baggage").put("confirmedBy", r.common.get("pageName") + "/" + r.common.get("buttonName"));
            return null;
        });
    }

    private static Object depFlight() {
        return flight("depBaggageFlights", "depFlight");
    }

    /** The chosen flight of the seed list, dated today unless it has a date. */
    private static Object flight(String key, String choice) {
        List<Map<String, Object>> flights = Seed.list(key);
        Object wanted = State.map("baggage").get(choice);
        Map<String, Object> f = wanted == null ? (flights.isEmpty() ? null : flights.get(0))
                : Seed.find(key, "fltNr", wanted);
        if (f == null) return Reply.error("未查询到航班信息");
        Map<String, Object> out = Seed.copy(f);
        out.putIfAbsent("fltDt", WithdrawEndpoints.today());
        return out;
    }
}
