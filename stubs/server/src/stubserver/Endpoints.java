// Part of the stand-in for the cargo system's backend (which can't be had), written for this
// project: one area's routes, found by class name (StubServer.AREAS) and created with no arguments.
package stubserver;

public interface Endpoints {
    void register(StubServer s);
}
