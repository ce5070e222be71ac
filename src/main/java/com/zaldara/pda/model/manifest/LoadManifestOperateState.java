/*
 * Request body carrying a list of manifest items alongside BaseRequest's common fields. setData
 * stores the given list itself, not a copy.
 */
package com.zaldara.pda.model.manifest;

import com.zaldara.pda.model.BaseRequest;

import java.util.List;

public class LoadManifestOperateState extends BaseRequest {
    private List<LoadManifestItem> data;

    public List<LoadManifestItem> getData() {
        return data;
    }

    public void setData(List<LoadManifestItem> detail) {
        this.data = detail;
    }

}
