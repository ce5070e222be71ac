/*
 * Pairs a container code with a departure station for lookups. It has no equals or hashCode, so
 * two instances with the same values count as different keys.
 */
package com.zaldara.pda.assembly.model;

import java.io.Serializable;

/**
 * 按容器号和始发站查询的业务数据
 */
public class HakConCodeAndDep implements Serializable {
    private String containerCode;
    private String dep;

    public String getContainerCode() {
        return containerCode;
    }

    public void setContainerCode(String containerCode) {
        this.containerCode = containerCode;
    }

    public String getDep() {
        return dep;
    }

    public void setDep(String dep) {
        this.dep = dep;
    }
}
