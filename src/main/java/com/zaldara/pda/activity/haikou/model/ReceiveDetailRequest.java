/*
 * Serializable request bean holding a departure string and a piece count. searchPiece is a
 * primitive int, so it reads 0 when its setter was never called.
 */
package com.zaldara.pda.activity.haikou.model;

import java.io.Serializable;

public class ReceiveDetailRequest implements Serializable {
    /**
     * 序列化ID
     */
    private static final long serialVersionUID = -3759083438322368806L;

    private String dep;
    /** * 需要检索的件数 */
    private int searchPiece;

    public String getDep() {
        return dep;
    }

    public void setDep(String dep) {
        this.dep = dep;
    }

    public int getSearchPiece() {
        return searchPiece;
    }

    public void setSearchPiece(int searchPiece) {
        this.searchPiece = searchPiece;
    }

}
