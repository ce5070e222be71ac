// Part of the stand-in for the cargo system's backend (which can't be had), written for this
// project: one route's answer.
package stubserver;

@FunctionalInterface
public interface Handler {
    /**
     * Returns the envelope's data (Map, List, String, Number or null; sent as
     * {"result":1,"error":"","data":...}) or a Reply for any other answer.
     */
    Object handle(Req r) throws Exception;
}
