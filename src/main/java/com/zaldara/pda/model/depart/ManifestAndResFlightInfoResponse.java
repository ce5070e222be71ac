/*
 * Response body that adds to BaseResponse one list of CheckManifestAndResFlightInfo entries.
 */
package com.zaldara.pda.model.depart;

import com.zaldara.pda.model.BaseResponse;

import java.util.List;

public class ManifestAndResFlightInfoResponse extends BaseResponse {
    /**
     * The element type is the same as in ManifestAndResFlightInfoRequest, so one list of entries
     * can be set on either side.
     */
    private List<CheckManifestAndResFlightInfo> PdaAwbResModels;

    public List<CheckManifestAndResFlightInfo> getPdaAwbResModels() {
        return PdaAwbResModels;
    }

    public void setPdaAwbResModels(List<CheckManifestAndResFlightInfo> pdaAwbResModels) {
        PdaAwbResModels = pdaAwbResModels;
    }

}
