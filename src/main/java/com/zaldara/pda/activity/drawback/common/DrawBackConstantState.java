/*
 * Holds the keys shared by the draw-back screens, such as cargo and mail type names, page and
 * button codes, request and response codes, and extra names. An instance carries one container's
 * code, offloaded flag and flight destination, all set in the constructor. Because it is
 * Serializable, an instance can be put into a Bundle or an Intent extra.
 */
package com.zaldara.pda.activity.drawback.common;

import java.io.Serializable;

public class DrawBackConstantState implements Serializable {

    public static final String DRAW_BACK_TYPE_CARGO = "cargo";
    public static final String DRAW_BACK_TYPE_MAIL = "mail";

    /**
     * The reason screen sends the literals "UP001" and "001", which match DRAW_BACK_PN_001 and
     * DRAW_BACK_BTN_001.
     */
    public static final String DRAW_BACK_PN_001 = "UP001";
    public static final String DRAW_BACK_PN_002 = "UP002";
    public static final String DRAW_BACK_PN_003 = "UP003";

    public static final String DRAW_BACK_BTN_001 = "001";
    public static final String DRAW_BACK_BTN_002 = "002";
    public static final String DRAW_BACK_BTN_003 = "003";

    public static final int UPDATE_OFF_LOADED_STATE_REQ = 10010;
    public static final int UPDATE_OFF_LOADED_STATE_RSP = 10011;

    public static final String FLIGHT_DEST = "flightDest";


    public String containerCode;
    /**
     * The flag is a plain int, and nothing here limits which values it may take.
     */
    public int isOffLoaded;
    public String flightDest;

    public static final String CARGO_OFF_LOADED_STATE = "cargoOffLoadedState";
    public static final String CARGO_OFF_LOADED_EXTRA = "cargoOffLoadedExtra";
    public static final String CARGO_OFF_LOADED_EXTRA_REP = "DrawBackResponse";

    public DrawBackConstantState(int isOffLoaded, String containerCode, String flightDest) {
        this.containerCode = containerCode;
        this.isOffLoaded = isOffLoaded;
        this.flightDest = flightDest;
    }

}
