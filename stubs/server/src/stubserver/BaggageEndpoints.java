// Part of the stand-in for the cargo system's backend (which can't be had), written for this
// project: the endpoints of the baggage handovers and load balance sheets.
// Seed: seed/baggage.json. These are JSON posts whose business data (the flight
// asked for, the container handed over, the sheet confirmed) is encrypted, so the server answers
// each query with the first flight of its seed at the user's city (x-userid): departures leaving
// it, arrivals reaching it. Saves are accepted and counted in State.map("baggage"); a sheet
// confirmation keeps its page and button names ("confirmedBy"), which travel in clear.
package stubserver;

import java.util.List;
import java.util.Map;

import static stubserver.Seed.map;
import static stubserver.Seed.today;

public class BaggageEndpoints implements Endpoints {
    static final String COCC = "/cocc/pda/";

    @Override
    public void register(StubServer s) {
        s.on("POST", COCC + "pda/getDepContainerInfoListByFltInfo", r -> answer(depFlight(r)));
        s.on("POST", COCC + "pda/getDepContainerInfoListByBarCode", r -> answer(depFlight(r)));
        s.on("POST", COCC + "pda/updateDepContainerInfo", r -> {
            State.count("baggage", "depHandovers");
            return answer(depFlight(r));
        });
        s.on("POST", COCC + "pda/getArvContainerInfoListByFltInfo.do", r -> answer(atCity(r, "arvBaggageFlights", "destCd")));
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

    /** The first flight of the seed list whose cityField is the user's city, or null. */
    private static Map<String, Object> atCity(Req r, String key, String cityField) {
        Map<String, Object> u = Seed.find("users", "userID", r.userId());
        return u == null ? null : Seed.find(key, cityField, u.get("city"));
    }

    private static Map<String, Object> depFlight(Req r) {
        return atCity(r, "depBaggageFlights", "depCd");
    }

    /** The flight, dated today unless it has a date. */
    private static Object answer(Map<String, Object> f) {
        if (f == null) return Reply.error("未查询到航班信息");
        Map<String, Object> out = Seed.copy(f);
        out.putIfAbsent("fltDt", today());
        return out;
    }

    /** Whether no baggage container of the user's departure flight waits to be handed over (ACHO). */
    static boolean handedOver(Req r) {
        Map<String, Object> f = depFlight(r);
        if (f != null && f.get("containerDestInfoList") instanceof List)
            for (Object d : (List<?>) f.get("containerDestInfoList"))
                for (Object c : (List<?>) ((Map<?, ?>) d).get("pDADepContainerList"))
                    if (!"ACHO".equals(((Map<?, ?>) c).get("containerStatus"))) return false;
        return true;
    }
}
