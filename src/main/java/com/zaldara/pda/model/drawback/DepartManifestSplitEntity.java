/*
 * Serializable pair of DrawBackDepartManifest objects, one in manifestOff and one in manifestOri,
 * tagged with a long containerInfoBatchID. DrawBackRequest carries a list of these.
 */
package com.zaldara.pda.model.drawback;

import com.zaldara.pda.model.DrawBackDepartManifest;

import java.io.Serializable;

public class DepartManifestSplitEntity implements Serializable {

    /**
     * All three fields are public and also have accessors, so they can be changed directly without
     * going through the setters.
     */
    public long containerInfoBatchID;

    public DrawBackDepartManifest manifestOff;

    public DrawBackDepartManifest manifestOri;

    public DrawBackDepartManifest getManifestOff() {
        return manifestOff;
    }

    public void setManifestOff(DrawBackDepartManifest manifestOff) {
        this.manifestOff = manifestOff;
    }

    public DrawBackDepartManifest getManifestOri() {
        return manifestOri;
    }

    public void setManifestOri(DrawBackDepartManifest manifestOri) {
        this.manifestOri = manifestOri;
    }

    public long getContainerInfoBatchID() {
        return containerInfoBatchID;
    }

    public void setContainerInfoBatchID(long containerInfoBatchID) {
        this.containerInfoBatchID = containerInfoBatchID;
    }
}
