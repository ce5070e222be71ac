// Part of the stand-in for the cargo system's backend (which can't be had), written for this
// project: the endpoints of the push message and debug screens (notes/misc.md section 4).
package stubserver;

import java.util.Map;

import static stubserver.CoreEndpoints.map;

public class MiscEndpoints implements Endpoints {
    static final String P = "/pda/api/";

    @Override
    public void register(StubServer s) {
        // Replaces CoreEndpoints' answer (an empty returnObject), which the detail screen can't show.
        // The body is encrypted, so the inner messageType can't be told: every call gets the seed's
        // team schedule, which holds what each message type reads. recordLog (type 8) reads nothing.
        s.on("POST", P + "CoccTransferRequest", r -> {
            State.count("core", "coccTransfer");
            Object refuse = State.map("misc").get("coccTransferRefuse");
            if (refuse != null) {
                return map("success", "false", "exceptionMessage", refuse, "returnObject", null);
            }
            return map("success", "true", "exceptionMessage", "", "returnObject", Seed.copy(Seed.get("coccTransfer")));
        });
        // Mark a pushed message read: returnObject "1" is success. State.map("misc")
        // "feedbackAnswer" set to another value makes it answer that (the screen shows failure).
        s.on("POST", P + "CoccArvSchedule", r -> {
            State.count("misc", "feedback");
            Map<String, Object> st = State.map("misc");
            return map("returnObject", st.containsKey("feedbackAnswer") ? st.get("feedbackAnswer") : "1");
        });
        // Connection test: any successful envelope.
        s.on("GET", P + "WifiSpeedTest", r -> {
            State.count("misc", "speedTest");
            return null;
        });
    }
}
