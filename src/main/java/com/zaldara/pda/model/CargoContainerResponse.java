/*
 * A response payload that describes two containers side by side. For both the first and the second
 * container it carries a cargo list, a ContainerInfo, a transit-weight model, a merge-log model,
 * and float cargo, mail and total weights. It adds a bulk flag for the first container only and a
 * single flight. Both cargo lists start as empty ArrayLists, so they are never null unless a
 * setter passes null. Many fields are public as well as having accessors, so both routes reach the
 * same storage.
 */
package com.zaldara.pda.model;

import java.util.ArrayList;

public class CargoContainerResponse extends BaseResponse {

    private static final long serialVersionUID = 3569980187284216780L;

    /**
     * Starting as an empty list lets callers iterate without a null check.
     */
    private ArrayList<CargoContainer> firstCargoInfo = new ArrayList<>();

    private ArrayList<CargoContainer> secondCargoInfo = new ArrayList<>();

    private ContainerInfo             firstContainer, secondContainer;

    /**
     * An int flag that exists only for the first container and defaults to 0.
     */
    private int                       firstContainerIsBulk;

    public ArrayList<CargoContainer> getFirstCargoInfo() {
        return firstCargoInfo;
    }

    public void setFirstCargoInfo(ArrayList<CargoContainer> firstCargoInfo) {
        this.firstCargoInfo = firstCargoInfo;
    }

    public ArrayList<CargoContainer> getSecondCargoInfo() {
        return secondCargoInfo;
    }

    public void setSecondCargoInfo(ArrayList<CargoContainer> secondCargoInfo) {
        this.secondCargoInfo = secondCargoInfo;
    }

    public ContainerInfo getFirstContainer() {
        return firstContainer;
    }

    public void setFirstContainer(ContainerInfo firstContainer) {
        this.firstContainer = firstContainer;
    }

    public ContainerInfo getSecondContainer() {
        return secondContainer;
    }

    public void setSecondContainer(ContainerInfo secondContainer) {
        this.secondContainer = secondContainer;
    }

    public int getFirstContainerIsBulk() {
        return firstContainerIsBulk;
    }

    public void setFirstContainerIsBulk(int firstContainerIsBulk) {
        this.firstContainerIsBulk = firstContainerIsBulk;
    }

    /**
     * These are public fields, so they can be assigned directly as well as through the accessors.
     */
    public ContainerTransWeight firstContainerTransWeightModel;
    public ContainerTransWeight secondContainerTransWeightModel;

    public ContainerTransWeight getFirstContainerTransWeightModel() {
        return firstContainerTransWeightModel;
    }

    public void setFirstContainerTransWeightModel(ContainerTransWeight firstContainerTransWeightModel) {
        this.firstContainerTransWeightModel = firstContainerTransWeightModel;
    }

    /**
     * A stored flag that defaults to false; it is not derived from whether the lists or containers
     * are empty.
     */
    public boolean isNull;

    public boolean isNull() {
        return isNull;
    }

    public void setNull(boolean isNull) {
        this.isNull = isNull;
    }

    /**
     * The first field's name starts with a capital letter while its accessors use normal casing,
     * so any code or mapping that uses field names directly must match that spelling.
     */
    public CargoPDAContainerMergeLog FirstContainerMergeLogModel;
    public CargoPDAContainerMergeLog secondContainerMergeLogModel;

    public CargoPDAContainerMergeLog getFirstContainerMergeLogModel() {
        return FirstContainerMergeLogModel;
    }

    public void setFirstContainerMergeLogModel(CargoPDAContainerMergeLog firstContainerMergeLogModel) {
        FirstContainerMergeLogModel = firstContainerMergeLogModel;
    }

    public CargoPDAContainerMergeLog getSecondContainerMergeLogModel() {
        return secondContainerMergeLogModel;
    }

    public void setSecondContainerMergeLogModel(CargoPDAContainerMergeLog secondContainerMergeLogModel) {
        this.secondContainerMergeLogModel = secondContainerMergeLogModel;
    }

    /**
     * All weights are floats that default to 0. firstWeight is stored on its own and is not
     * computed from the cargo and mail weights.
     */
    public float firstCargoWeight;

    public float getFirstCargoWeight() {
        return firstCargoWeight;
    }

    public void setFirstCargoWeight(float firstCargoWeight) {
        this.firstCargoWeight = firstCargoWeight;
    }

    public float firstMailWeight;

    public float getFirstMailWeight() {
        return firstMailWeight;
    }

    public void setFirstMailWeight(float firstMailWeight) {
        this.firstMailWeight = firstMailWeight;
    }

    public float firstWeight;

    public float getFirstWeight() {
        return firstWeight;
    }

    public void setFirstWeight(float firstWeight) {
        this.firstWeight = firstWeight;
    }

    public float secondCargoWeight;

    public float getSecondCargoWeight() {
        return secondCargoWeight;
    }

    public void setSecondCargoWeight(float secondCargoWeight) {
        this.secondCargoWeight = secondCargoWeight;
    }

    public float secondMailWeight;

    public float getSecondMailWeight() {
        return secondMailWeight;
    }

    public void setSecondMailWeight(float secondMailWeight) {
        this.secondMailWeight = secondMailWeight;
    }

    /**
     * Like firstWeight, it is set directly rather than summed from the second cargo and mail
     * weights.
     */
    public float secondWeight;

    public float getSecondWeight() {
        return secondWeight;
    }

    public void setSecondWeight(float secondWeight) {
        this.secondWeight = secondWeight;
    }

    public ContainerTransWeight getSecondContainerTransWeightModel() {
        return secondContainerTransWeightModel;
    }

    public void setSecondContainerTransWeightModel(ContainerTransWeight secondContainerTransWeightModel) {
        this.secondContainerTransWeightModel = secondContainerTransWeightModel;
    }

    /**
     * One flight serves the whole response rather than each container having its own.
     */
    private ScheduFlight flight;

    public ScheduFlight getFlight() {
        return flight;
    }

    public void setFlight(ScheduFlight flight) {
        this.flight = flight;
    }
}
