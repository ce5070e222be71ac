/*
 * Wraps the list of DrawBackDepartManifest entries for the rollback flow. The list is null until
 * it is set, and the setter keeps the caller's list itself.
 */
package com.zaldara.pda.model;

import java.io.Serializable;
import java.util.List;

public class DrawBackDepartManifestResponse implements Serializable {
    private List<DrawBackDepartManifest> drawBackDepartManifestList;

    public List<DrawBackDepartManifest> getDrawBackDepartManifestList() {
        return drawBackDepartManifestList;
    }

    public void setDrawBackDepartManifestList(List<DrawBackDepartManifest> drawBackDepartManifestList) {
        this.drawBackDepartManifestList = drawBackDepartManifestList;
    }
}
