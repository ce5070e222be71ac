// Part of the stand-in for the cargo system's backend (which can't be had), written for this
// project: the endpoints of the push message and debug screens.
package stubserver;

import java.util.List;

import static stubserver.Seed.map;

public class MiscEndpoints implements Endpoints {
    static final String P = "/pda/api/";

    @Override
    public void register(StubServer s) {
        // The body is encrypted, so the inner messageType can't be told: every call from a member of
        // the seed's team ("coccTeamMembers", by x-userid) gets the team's schedule, which holds what
        // each message type reads; anyone else has no schedule. recordLog (type 8) reads nothing.
        s.on("POST", P + "CoccTransferRequest", r -> {
            State.count("core", "coccTransfer");
            if (!member(r)) return map("success", "false", "exceptionMessage", "没有" + r.userId() + "的班组排班", "returnObject", null);
            return map("success", "true", "exceptionMessage", "", "returnObject", Seed.copy(Seed.get("coccTransfer")));
        });
        // Mark a pushed message read: kept with the user's duty record (seed "signIn", as
        // CoreEndpoints' sign-in): returnObject "1"; a user without one gets "0" (a failure).
        s.on("POST", P + "CoccArvSchedule", r -> {
            State.count("misc", "feedback");
            return map("returnObject", Seed.find("signIn", "userID", r.userId()) != null ? "1" : "0");
        });
        // Connection test: any successful envelope.
        s.on("GET", P + "WifiSpeedTest", r -> {
            State.count("misc", "speedTest");
            return null;
        });
    }

    private static boolean member(Req r) {
        Object members = Seed.get("coccTeamMembers");
        return members instanceof List && ((List<?>) members).contains(r.userId());
    }
}
