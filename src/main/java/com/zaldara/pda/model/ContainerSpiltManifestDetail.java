/*
 * One line of a split sheet. It links a packageID to a space allocation, its type and the weight
 * placed there, and ContainerSpiltManifestAction sends a list of these.
 */
package com.zaldara.pda.model;

public class ContainerSpiltManifestDetail extends BaseResponse {
    private int packageID; // 装载唯一标识
    private String spaceAllocation;
    /**
     * spaceAllocationType is a free string, and nothing in this class limits it to the Min and Max
     * kinds named in ContainerSpiltManifest.
     */
    private String spaceAllocationType;
    private double spaceAllocationWeight;

    public int getPackageID() {
        return packageID;
    }

    public void setPackageID(int packageID) {
        this.packageID = packageID;
    }

    public String getSpaceAllocation() {
        return spaceAllocation;
    }

    public void setSpaceAllocation(String spaceAllocation) {
        this.spaceAllocation = spaceAllocation;
    }

    public double getSpaceAllocationWeight() {
        return spaceAllocationWeight;
    }

    public void setSpaceAllocationWeight(double spaceAllocationWeight) {
        this.spaceAllocationWeight = spaceAllocationWeight;
    }

    public String getSpaceAllocationType() {
        return spaceAllocationType;
    }

    public void setSpaceAllocationType(String spaceAllocationType) {
        this.spaceAllocationType = spaceAllocationType;
    }

}
