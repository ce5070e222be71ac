/*
 * Request body that adds to BaseRequest a single list of CheckManifestAndResFlightInfo entries
 * under the pdaAwbResModels property.
 */
package com.zaldara.pda.model.depart;

import com.zaldara.pda.model.BaseRequest;

import java.util.List;

public class ManifestAndResFlightInfoRequest extends BaseRequest {

    /**
     * The field name starts with a capital letter, but the accessors expose it as the bean
     * property pdaAwbResModels. The list is stored by reference, not copied.
     */
    private List<CheckManifestAndResFlightInfo> PdaAwbResModels;

    public List<CheckManifestAndResFlightInfo> getPdaAwbResModels() {
        return PdaAwbResModels;
    }

    public void setPdaAwbResModels(List<CheckManifestAndResFlightInfo> pdaAwbResModels) {
        PdaAwbResModels = pdaAwbResModels;
    }

}
