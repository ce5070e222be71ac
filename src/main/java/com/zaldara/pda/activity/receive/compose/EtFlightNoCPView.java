package com.zaldara.pda.activity.receive.compose;

import android.content.Context;
import android.view.View;

import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.model.CacheCargoReceive;
import com.zaldara.pda.model.FlightExistResponse;

/**
 * Flight-number field: it reads the typed number with the shared "CZ"-means-empty rule and holds
 * the FlightExistResponse that owner code stores after a lookup. The shape-type flag and the dep
 * value are read from that response. The cache methods save and restore only the normalised flight
 * number.
 */
public class EtFlightNoCPView extends ETCommonCPView {

    Context context;

    private FlightExistResponse flightExistResponse;


    public EtFlightNoCPView(Context activity, View view, String name) {
        super(view, name);

        context = activity;

    }

    public boolean isFlightNo() {
        // True only when the field holds something other than blank or a bare "CZ" and
        // DataCheckUtil accepts it as a flight number.
        return !isCurValueNull() && DataCheckUtil.isFlightNO(getCurValue());
    }

    public String getFlightNo() {
        // Uses the same rule as getCurValue: a bare "CZ" gives "", anything else is trimmed and
        // upper-cased.
        String s;
        if (getEditText().getText().toString().trim().equalsIgnoreCase("CZ")) {
            s = "";
        } else {
            s = getEditText().getText().toString().trim().toUpperCase();
        }
        return s;
    }

    @Override
    public EtFlightNoCPView clone() throws CloneNotSupportedException {

        // The checked exception is rethrown wrapped in a RuntimeException, so callers never have
        // to catch it.
        try {
            return  (EtFlightNoCPView)(super.clone());

        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /*
    * getters and setters
    */
    public FlightExistResponse getFlightExistResponse() {
        return flightExistResponse;
    }

    public void setFlightExistResponse(FlightExistResponse flightExistResponse) {
        this.flightExistResponse = flightExistResponse;
    }


    public boolean getIsShapeType() {
        // flightExistResponse must be set first; a value of 0 gives true.
        return flightExistResponse.getIsShapeType() == 0;
    }

    public String getFlightDest() {
        return flightExistResponse.getDep();
    }

    public void resetFlightNoInfo() {
        // Puts the bare "CZ" back in the field, which getCurValue and getFlightNo then read as "".
        getEditText().setText("CZ");
    }

    public boolean isEqualsTempValue(CacheCargoReceive cacheCargoReceive) {
        // Compares the raw field text, untrimmed and without regard to case. A saved "CZ123"
        // matches a field holding "cz123" but not " CZ123", and a saved "" does not match a field
        // reset to "CZ".
        return cacheCargoReceive.getFlight_no().equalsIgnoreCase(getEditText().getText().toString());
    }

    @Override
    public void saveCacheValue(CacheCargoReceive cacheCargoReceive) {
        cacheCargoReceive.setFlight_no(getFlightNo());
    }

    @Override
    public void readCacheValue(CacheCargoReceive cacheCargoReceive) {
        setValue(cacheCargoReceive.getFlight_no());
    }
}
