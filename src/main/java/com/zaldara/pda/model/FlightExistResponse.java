/*
 * Answer to whether a flight exists. It gives the flight's departure station and an isShapeType
 * int, which reads 0 if it is never set.
 */
package com.zaldara.pda.model;

/**
 * 航班是否存在返回
 */

public class FlightExistResponse {
    private int isShapeType;
    private String dep;

    public String getDep() {
        return dep;
    }

    public void setDep(String dep) {
        this.dep = dep;
    }

    public int getIsShapeType() {
        return isShapeType;
    }

    public void setIsShapeType(int isShapeType) {
        this.isShapeType = isShapeType;
    }
}
