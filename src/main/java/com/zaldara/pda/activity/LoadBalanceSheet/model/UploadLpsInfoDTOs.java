/*
 * Wraps a list of load balance sheets in one object. The chart screen sends it as the confirm
 * request body and parses it back from the stored BalanceInfo detail JSON.
 */
package com.zaldara.pda.activity.LoadBalanceSheet.model;

import java.io.Serializable;
import java.util.List;

public class UploadLpsInfoDTOs implements Serializable {

    private static final long serialVersionUID = -8200755058320293012L;

    private List<UploadLpsInfoDTO> UploadLpsInfoDTO;

    public List<com.zaldara.pda.activity.LoadBalanceSheet.model.UploadLpsInfoDTO> getUploadLpsInfoDTO() {
        return UploadLpsInfoDTO;
    }

    public void setUploadLpsInfoDTO(List<com.zaldara.pda.activity.LoadBalanceSheet.model.UploadLpsInfoDTO> uploadLpsInfoDTO) {
        UploadLpsInfoDTO = uploadLpsInfoDTO;
    }
}
