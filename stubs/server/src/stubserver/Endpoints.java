// Part of the stand-in for the cargo system's backend (which can't be had), written for this
// project: one area's routes, registered by StubServer.start.
package stubserver;

/**
 * Implemented by CoreEndpoints and FlightEndpoints, whose register adds routes with s.on and
 * s.onPrefix.
 */
public interface Endpoints {
    void register(StubServer s);
}
