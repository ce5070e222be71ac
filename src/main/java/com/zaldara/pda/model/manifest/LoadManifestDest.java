/*
 * Holds the manifest rows bound for one destination and derives from them container counts,
 * weights, merged per-container rows, screen display models and printable text. Rows enter through
 * addItem into itemList, which the counting, merging and printing methods read; addItem also sets
 * priority, which compareTo uses to order destinations. Many views first collapse rows that share
 * container ID and package ID through getMergedUldItems or getMergedUldItemsNew, then convert or
 * format the merged clones. In those splits the awb prefix "PST" marks mail and any other prefix
 * marks cargo. The print methods build indented text rows, wrapping merge sources at 24 characters
 * through buildMergeStr, and the Entities methods return the same selections as
 * LoadManifestPrintDetailItem objects.
 */
package com.zaldara.pda.model.manifest;

import android.text.TextUtils;
import android.util.Log;

import com.zaldara.pda.activity.manifest.utils.LoadManifestUtil;
import com.zaldara.pda.common.DoubleUtil;
import com.zaldara.pda.common.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Instances sort by priority through compareTo. Because the class is Serializable, serializing an
 * instance also serializes its itemList, so the item type must be serializable as well.
 */
public class LoadManifestDest implements Comparable<LoadManifestDest>, Serializable {

    /**
     * These are passed as the type argument of the merge methods. FILTER_MAIL keeps only rows
     * whose awb prefix is "PST", and FILTER_CARGO keeps only the others. Any other string, such as
     * the "ALL" used by getMergedUldDisplayModels, filters nothing by prefix and takes the total
     * container weight.
     */
    public static final String FILTER_MAIL = "MAIL";
    public static final String FILTER_CARGO = "CARGO";
    private static final long serialVersionUID = 4680236008934165774L;
    private String dstName;
    private String dstCName;

    public String getDstName() {
        return dstName;
    }

    public void setDstName(String dstName) {
        this.dstName = dstName;
    }

    public String getDstCName() {
        return dstCName;
    }

    public void setDstCName(String dstCName) {
        this.dstCName = dstCName;
    }

    public List<LoadManifestItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<LoadManifestItem> itemList) {
        this.itemList = itemList;
    }

    /**
     * Counts distinct container IDs, leaving out SHL rows and virtual rows (isVirtual "1"), so
     * three rows loaded into the same container count once. Every row needs a non-null container
     * type and isVirtual, or the equals calls throw. Example: rows AKE1, AKE1, PMC2 and one SHL
     * row give 2.
     */
    public Integer getContainerCount() {
        Set<String> containerCodeSet = new HashSet<String>();
        for (LoadManifestItem item : itemList) {
            if (item.getContainerType().equals("SHL") || item.getIsVirtual().equalsIgnoreCase("1")) {
                continue;
            }
            containerCodeSet.add(item.getUld_ID());
        }
        return containerCodeSet.size();
    }

    /**
     * Same distinct count as getContainerCount, but only over scanned rows. One scanned row is
     * enough for its container to count, even if other rows of that container are not scanned.
     */
    public Integer getFoundContainerCount() {
        Set<String> containerCodeSet = new HashSet<String>();
        for (LoadManifestItem item : itemList) {
            if (item.getContainerType().equals("SHL") || item.getIsVirtual().equalsIgnoreCase("1")) {
                continue;
            }
            if (item.isScanned()) {
                containerCodeSet.add(item.getUld_ID());
            }

        }
        return containerCodeSet.size();
    }

    /**
     * Sums weight per key of trimmed container ID plus package ID. A uldWeight of -1 means the row
     * has no container weight; such rows add their own weight every time, while a row with a
     * container weight adds it once per key. Example: two rows of AKE1 with package P and
     * uldWeight 500 add 500, and two loose rows with uldWeight -1 and weights 10 and 20 add 30.
     */
    public Double getTotalWeight() {
        Double totalWeight = 0d;
        Set<String> set = new HashSet<String>();
        for (LoadManifestItem item : itemList) {
            // A repeated key is skipped only when the row carries a container weight, because that
            // weight already covers the whole container; rows without one are each added below.
            if (set.contains(item.getUld_ID().trim() + item.getPackageId()) && item.getUldWeight() != -1d) {
                continue;
            } else {
                set.add(item.getUld_ID().trim() + item.getPackageId());
                if (item.getUldWeight() != -1d) {
                    totalWeight = DoubleUtil.add(totalWeight, item.getUldWeight());
                } else
                    totalWeight = DoubleUtil.add(totalWeight, item.getWeight());
            }
        }
        return totalWeight;
    }

    /**
     * Null until addItem has run; after that it is the flightDestID of the most recently added
     * row.
     */
    public Integer getPriority() {
        return priority;
    }

    /**
     * The rows for this destination. The merge methods store clone() results in their maps and
     * update those entries, not the list entries.
     */
    private List<LoadManifestItem> itemList = new ArrayList<LoadManifestItem>();
    /**
     * Read by compareTo and overwritten on each addItem call.
     */
    private Integer priority;
    /**
     * Running sum of the per-row weight of each added row, kept by addItem. removeItem does not
     * subtract from it. It is a different figure from getTotalWeight(), which counts a container
     * weight once per container.
     */
    private Double totalWeight = 0d;

    /**
     * Appends the row, sets priority to its flightDestID so the last added row decides the sort
     * position, and adds its per-row weight to totalWeight through DoubleUtil.add.
     */
    public void addItem(LoadManifestItem item) {
        this.itemList.add(item);
        this.priority = item.getFlightDestID();
        this.totalWeight = DoubleUtil.add(totalWeight, item.getWeight());
    }

    /**
     * Removes every row whose container ID equals uldNo exactly, with no trimming or case folding.
     * The iterator's remove lets the list shrink during the loop without a
     * ConcurrentModificationException. priority and totalWeight are left as they are.
     */
    public void removeItem(String uldNo) {
        Iterator<LoadManifestItem> itor = itemList.iterator();
        while (itor.hasNext()) {
            LoadManifestItem item = itor.next();
            if (item.getUld_ID().equals(uldNo)) {
                itor.remove();
            }
        }
    }

    /**
     * Removes every row of one air waybill, matching both prefix and number exactly. Each row
     * needs a non-null prefix and number for the equals calls.
     */
    public void removeItem(String awbPrefix, String awbNo) {
        Iterator<LoadManifestItem> itor = itemList.iterator();
        while (itor.hasNext()) {
            LoadManifestItem item = itor.next();
            if (item.getAwbPrefix().equals(awbPrefix) && item.getAwbNo().equals(awbNo)) {
                itor.remove();
            }
        }
    }

    /**
     * Collapses rows that share container ID plus package ID into one clone per key, and returns
     * the clones keyed by that concatenation. The first row of a key is cloned; if it has a
     * container weight, its weight is replaced by the mail, cargo or total container weight chosen
     * by type. Later rows fold into that clone: pieces add up, weights add or are replaced, flags
     * and special codes combine, and the lowest non-empty booking grade wins. The returned HashMap
     * has no defined iteration order.
     */
    public Map<String, LoadManifestItem> getMergedUldItems(String type, boolean isPrint) {
        Map<String, LoadManifestItem> uldMap = new HashMap<String, LoadManifestItem>();
        for (LoadManifestItem currentItem : itemList) {
            // Skips a row when type is FILTER_MAIL and its prefix is not "PST", or when type is
            // FILTER_CARGO and its prefix is "PST". When printing, it also skips a row that was
            // added manually and is SHL or virtual.
            if (((type.equals(FILTER_MAIL) && !currentItem.getAwbPrefix().equals("PST"))
                    || (type.equals(FILTER_CARGO) && currentItem.getAwbPrefix().equals("PST"))
                    || (currentItem.isManualAdd() && isPrint && ("SHL".equalsIgnoreCase(currentItem.getContainerType())
                    || currentItem.getIsVirtual().equalsIgnoreCase("1")
            )))) {
                continue;
            }
            // The key is the raw, untrimmed container ID followed by the package ID, so IDs that
            // differ only in surrounding spaces form separate entries here, though getTotalWeight
            // joins them.
            if (uldMap.containsKey(currentItem.getUld_ID() + currentItem.getPackageId())) {
                LoadManifestItem mergedUldItem = uldMap.get(currentItem.getUld_ID() + currentItem.getPackageId());
                Double weight = 0.0;
                // When the incoming row has a container weight and the stored entry's uldWeight is
                // zero or less, the entry's weight so far came from loose rows, so the container
                // weight chosen by type is added. When the entry already holds a container weight,
                // that weight is replaced rather than added, so the shared container weight is not
                // counted twice. Example with type ALL: a first row with uldWeight 800 gives 800,
                // and a second row of the same container with 800 keeps 800, not 1600.
                if (currentItem.getUldWeight() != -1d) {
                    if (mergedUldItem.getUldWeight() <= 0)
                        if (type.equals(FILTER_MAIL)) {
                            weight = DoubleUtil.add(mergedUldItem.getWeight(), currentItem.getUldMailWeight());
                        } else if (type.equals(FILTER_CARGO)) {
                            weight = DoubleUtil.add(mergedUldItem.getWeight(), currentItem.getUldCargoWeight());
                        } else {
                            weight = DoubleUtil.add(mergedUldItem.getWeight(), currentItem.getUldWeight());
                        }
                    else {
                        if (type.equals(FILTER_MAIL)) {
                            weight = currentItem.getUldMailWeight();
                        } else if (type.equals(FILTER_CARGO)) {
                            weight = currentItem.getUldCargoWeight();
                        } else {
                            weight = currentItem.getUldWeight();
                        }
                    }

                } else {
                    // Without a container weight, the row's own weight is simply added to the
                    // entry's weight.
                    weight = DoubleUtil.add(mergedUldItem.getWeight(), currentItem.getWeight());
                }
                mergedUldItem.setWeight(weight);
                // Pieces always add up across the rows of a key, whichever branch set the weight.
                Integer piece = mergedUldItem.getPiece() + currentItem.getPiece();
                mergedUldItem.setPiece(piece);
                // hasRecheck ends true only if every merged row had it; bgColor ends 1 and select
                // ends true if any row had them.
                if (currentItem.isHasRecheck() == false) {
                    mergedUldItem.setHasRecheck(false);
                }
                //复查位置颜色
                if (currentItem.getBgColor() == 1) {
                    mergedUldItem.setBgColor(1);
                }
                //选中标记
                if (currentItem.isSelect()) {
                    mergedUldItem.setSelect(true);
                }
                // Special codes are joined with "/" in row order, and the names the same way, so
                // duplicates are kept: codes DGR then DGR give DGR/DGR. A row with an empty code
                // adds nothing, even if it has a name.
                if (!TextUtils.isEmpty(currentItem.getSpCode())) {
                    String rawSpCode = mergedUldItem.getSpCode();
                    String rawSpCodeCN = mergedUldItem.getSpCodeCName();
                    String spCode = "";
                    String spCodeCName = "";
                    if (TextUtils.isEmpty(rawSpCode)) {
                        spCode += currentItem.getSpCode();
                        spCodeCName += currentItem.getSpCodeCName();
                    } else {
                        spCode = rawSpCode + "/" + currentItem.getSpCode();
                        spCodeCName = rawSpCodeCN + "/" + currentItem.getSpCodeCName();
                    }
                    mergedUldItem.setSpCode(spCode);
                    mergedUldItem.setSpCodeCName(spCodeCName);
                }
                // Both grades must be non-null to be compared. The incoming grade replaces the
                // stored one when it is non-empty and either sorts lower by String.compareTo or
                // the stored grade is empty, so the lowest non-empty grade is kept. Stored "B" and
                // incoming "A" give "A", while an incoming "" changes nothing.
                if (mergedUldItem.getUldBook_Grade() != null && currentItem.getUldBook_Grade() != null) {
                    if ((mergedUldItem.getUldBook_Grade().compareTo(currentItem.getUldBook_Grade()) > 0 || TextUtils.isEmpty(mergedUldItem.getUldBook_Grade()))
                            && !TextUtils.isEmpty(currentItem.getUldBook_Grade())) {
                        mergedUldItem.setUldBook_Grade(currentItem.getUldBook_Grade());
                    }
                }

                // The air waybill grade is reduced by the same rule as the container grade above.
                if (mergedUldItem.getAwbBook_Grade() != null && currentItem.getAwbBook_Grade() != null) {
                    if ((mergedUldItem.getAwbBook_Grade().compareTo(currentItem.getAwbBook_Grade()) > 0 || TextUtils.isEmpty(mergedUldItem.getAwbBook_Grade())) &&
                            !TextUtils.isEmpty(currentItem.getAwbBook_Grade())) {
                        mergedUldItem.setAwbBook_Grade(currentItem.getAwbBook_Grade());
                    }
                }
            } else {
                // For the first row of a key, the clone becomes the stored entry. Its weight stays
                // as clone() returns it when the row has no container weight (uldWeight -1).
                LoadManifestItem clonedItem = currentItem.clone();
                if (currentItem.getUldWeight() != -1d) {
                    if (type.equals(FILTER_MAIL)) {
                        clonedItem.setWeight(currentItem.getUldMailWeight());
                    } else if (type.equals(FILTER_CARGO)) {
                        clonedItem.setWeight(currentItem.getUldCargoWeight());
                    } else {
                        clonedItem.setWeight(currentItem.getUldWeight());
                    }
                }
                uldMap.put(clonedItem.getUld_ID() + clonedItem.getPackageId(), clonedItem);
            }
        }
        return uldMap;
    }

    /**
     * Variant of getMergedUldItems used for the display models. Besides weight, pieces, flags,
     * codes and grades, it keeps a per-entry uldMailWeight and uldCargoWeight: rows with prefix
     * "PST" feed the mail figure and all other prefixes feed the cargo figure. It also clears
     * isScanned on the entry when any merged row is not scanned. Its print-only skip applies to
     * manually added rows that are both SHL and virtual.
     */
    public Map<String, LoadManifestItem> getMergedUldItemsNew(String type, boolean isPrint) {
        Map<String, LoadManifestItem> uldMap = new HashMap<String, LoadManifestItem>();
        for (LoadManifestItem currentItem : itemList) {
            if (((type.equals(FILTER_MAIL) && !currentItem.getAwbPrefix().equals("PST"))
                    || (type.equals(FILTER_CARGO) && currentItem.getAwbPrefix().equals("PST"))
                    || (currentItem.isManualAdd() && isPrint && ("SHL".equalsIgnoreCase(currentItem.getContainerType())
                    && currentItem.getIsVirtual().equalsIgnoreCase("1")
            )))) {
                continue;
            }
            if (uldMap.containsKey(currentItem.getUld_ID() + currentItem.getPackageId())) {
                LoadManifestItem mergedUldItem = uldMap.get(currentItem.getUld_ID() + currentItem.getPackageId());
                Double weight = 0.0;
                // Starts from the entry's current split figures, so each branch below can add to
                // or replace one of them and write both back afterwards.
                Double uldCargoWeight = mergedUldItem.getUldCargoWeight();
                Double uldMailWeight = mergedUldItem.getUldMailWeight();
                // Same rule as in getMergedUldItems: container weights are added while the entry
                // has none (uldWeight zero or less), and they replace the stored figures once it
                // has one. Which split figure changes follows the row's prefix, independent of
                // type.
                if (currentItem.getUldWeight() != -1d) {
                    if (mergedUldItem.getUldWeight() <= 0) {
                        if (type.equals(FILTER_MAIL)) {
                            weight = DoubleUtil.add(mergedUldItem.getWeight(), currentItem.getUldMailWeight());
                        } else if (type.equals(FILTER_CARGO)) {
                            weight = DoubleUtil.add(mergedUldItem.getWeight(), currentItem.getUldCargoWeight());
                        } else {
                            weight = DoubleUtil.add(mergedUldItem.getWeight(), currentItem.getUldWeight());
                        }
                        if (currentItem.getAwbPrefix().equals("PST")) {
                            uldMailWeight = DoubleUtil.add(uldMailWeight, currentItem.getUldMailWeight());
                        } else if (currentItem.getAwbPrefix().equals("784")) {
                            uldCargoWeight = DoubleUtil.add(uldCargoWeight, currentItem.getUldCargoWeight());
                        } else {
                            uldCargoWeight = DoubleUtil.add(uldCargoWeight, currentItem.getUldCargoWeight());
                        }
                    } else {
                        if (type.equals(FILTER_MAIL)) {
                            weight = currentItem.getUldMailWeight();
                        } else if (type.equals(FILTER_CARGO)) {
                            weight = currentItem.getUldCargoWeight();
                        } else {
                            weight = currentItem.getUldWeight();
                        }
                        if (currentItem.getAwbPrefix().equals("PST")) {
                            uldMailWeight = currentItem.getUldMailWeight();
                        } else if (currentItem.getAwbPrefix().equals("784")) {
                            uldCargoWeight = currentItem.getUldCargoWeight();
                        } else {
                            uldCargoWeight = currentItem.getUldCargoWeight();
                        }
                    }
                } else {
                    // A loose row has no container weight, so its own weight goes to the mail
                    // figure for "PST" rows and to the cargo figure otherwise, and is also added
                    // to the entry's weight. Example: loose cargo rows of 10 and 15 in one
                    // container give weight 25 and uldCargoWeight 25, since the first row seeded
                    // the figure with 10.
                    if (currentItem.getAwbPrefix().equals("PST")) {
                        uldMailWeight = DoubleUtil.add(uldMailWeight, currentItem.getWeight());
                    } else if (currentItem.getAwbPrefix().equals("784")) {
                        uldCargoWeight = DoubleUtil.add(uldCargoWeight, currentItem.getWeight());
                    } else {
                        uldCargoWeight = DoubleUtil.add(uldCargoWeight, currentItem.getWeight());
                    }
                    weight = DoubleUtil.add(mergedUldItem.getWeight(), currentItem.getWeight());
                }
                mergedUldItem.setWeight(weight);
                mergedUldItem.setUldCargoWeight(uldCargoWeight);
                mergedUldItem.setUldMailWeight(uldMailWeight);
                Integer piece = mergedUldItem.getPiece() + currentItem.getPiece();
                mergedUldItem.setPiece(piece);
                //复查颜色
                if (currentItem.isHasRecheck() == false) {
                    mergedUldItem.setHasRecheck(false);
                }
                //装载颜色
                if (!currentItem.isScanned() && mergedUldItem.isScanned()) {
                    // One unscanned row marks the whole merged entry as not scanned, so the entry
                    // shows as scanned only if every row was.
                    mergedUldItem.setIsScanned(false);
                }
                //复查位置颜色
                if (currentItem.getBgColor() == 1) {
                    mergedUldItem.setBgColor(1);
                }
                //选中标记
                if (currentItem.isSelect()) {
                    mergedUldItem.setSelect(true);
                }
                if (!TextUtils.isEmpty(currentItem.getSpCode())) {
                    String rawSpCode = mergedUldItem.getSpCode();
                    String rawSpCodeCN = mergedUldItem.getSpCodeCName();
                    String spCode = "";
                    String spCodeCName = "";
                    if (TextUtils.isEmpty(rawSpCode)) {
                        spCode += currentItem.getSpCode();
                        spCodeCName += currentItem.getSpCodeCName();
                    } else {
                        spCode = rawSpCode + "/" + currentItem.getSpCode();
                        spCodeCName = rawSpCodeCN + "/" + currentItem.getSpCodeCName();
                    }
                    mergedUldItem.setSpCode(spCode);
                    mergedUldItem.setSpCodeCName(spCodeCName);
                }
                if (mergedUldItem.getUldBook_Grade() != null && currentItem.getUldBook_Grade() != null) {
                    if ((mergedUldItem.getUldBook_Grade().compareTo(currentItem.getUldBook_Grade()) > 0 || TextUtils.isEmpty(mergedUldItem.getUldBook_Grade()))
                            && !TextUtils.isEmpty(currentItem.getUldBook_Grade())) {
                        mergedUldItem.setUldBook_Grade(currentItem.getUldBook_Grade());
                    }
                }

                if (mergedUldItem.getAwbBook_Grade() != null && currentItem.getAwbBook_Grade() != null) {
                    if ((mergedUldItem.getAwbBook_Grade().compareTo(currentItem.getAwbBook_Grade()) > 0 || TextUtils.isEmpty(mergedUldItem.getAwbBook_Grade())) &&
                            !TextUtils.isEmpty(currentItem.getAwbBook_Grade())) {
                        mergedUldItem.setAwbBook_Grade(currentItem.getAwbBook_Grade());
                    }
                }
            } else {
                // For the first row of a key with a container weight, the split figure that
                // matches its prefix is set from the row's own container split, and weight is
                // chosen by type as in getMergedUldItems. Without a container weight, the row's
                // own weight seeds the mail figure for "PST" or the cargo figure otherwise, so
                // later loose rows add on top of it.
                LoadManifestItem clonedItem = currentItem.clone();
                if (currentItem.getUldWeight() != -1d) {

                    if (currentItem.getAwbPrefix().equals("PST")) {
                        clonedItem.setUldMailWeight(currentItem.getUldMailWeight());
                    } else if (currentItem.getAwbPrefix().equals("784")) {
                        clonedItem.setUldCargoWeight(currentItem.getUldCargoWeight());
                    } else {
                        clonedItem.setUldCargoWeight(currentItem.getUldCargoWeight());
                    }

                    if (type.equals(FILTER_MAIL)) {
                        clonedItem.setWeight(currentItem.getUldMailWeight());
                    } else if (type.equals(FILTER_CARGO)) {
                        clonedItem.setWeight(currentItem.getUldCargoWeight());
                    } else {
                        clonedItem.setWeight(currentItem.getUldWeight());
                    }
                } else {
                    if (currentItem.getAwbPrefix().equals("PST")) {
                        clonedItem.setUldMailWeight(currentItem.getWeight());
                    } else if (currentItem.getAwbPrefix().equals("784")) {
                        clonedItem.setUldCargoWeight(currentItem.getWeight());
                    } else {
                        clonedItem.setUldCargoWeight(currentItem.getWeight());
                    }
                }

                uldMap.put(clonedItem.getUld_ID() + clonedItem.getPackageId(), clonedItem);
            }
        }
        return uldMap;
    }

    /**
     * Merges every row with type "ALL" and isPrint false, so neither the prefix filter nor the
     * print-only skip applies. Each merged entry is converted with toDisplay, and the list goes to
     * LoadManifestUtil.getSortedScanList for ordering, since the map itself has no order.
     */
    public List<LoadManifestDisplayModel> getMergedUldDisplayModels() {
        Map<String, LoadManifestItem> uldMap = this.getMergedUldItemsNew("ALL", false);
        List<LoadManifestDisplayModel> result = new ArrayList<LoadManifestDisplayModel>();
        for (String key : uldMap.keySet()) {
            result.add(uldMap.get(key).toDisplay());
        }
        return LoadManifestUtil.getSortedScanList(result);
    }

    /**
     * Returns one display model per SHL or virtual row, without merging, in itemList order, each
     * built from a clone.
     */
    public List<LoadManifestDisplayModel> getSHLDisplayModels() {
        List<LoadManifestDisplayModel> result = new ArrayList<LoadManifestDisplayModel>();
        for (LoadManifestItem currentItem : itemList) {
            if (!(currentItem.getContainerType().equals("SHL") || currentItem.getIsVirtual().equalsIgnoreCase("1"))) {
                continue;
            }
            result.add(currentItem.clone().toDisplay());
        }
        return result;
    }

    /**
     * Holds the same models as getMergedUldDisplayModels, copied into a separate ArrayList.
     */
    public List<LoadManifestDisplayModel> getAllDisplayModels() {
        List<LoadManifestDisplayModel> result = new ArrayList<LoadManifestDisplayModel>();
        result.addAll(this.getMergedUldDisplayModels());
        return result;
    }

    /**
     * Returns the number of distinct uldNo values among the given models, skipping models flagged
     * SHL; an empty list gives 0. disposeCargoAndMailData uses it for each section header.
     */
    public Integer getContainerCount(List<LoadManifestDisplayModel> dataList) {//这里的count 和上面的不一样，用来显示 在dataList 里面过滤出来的item
        Set<String> containerCodeSet = new HashSet<String>();
        for (LoadManifestDisplayModel item : dataList) {
            if (item.isSHL() == true) {
                continue;
            }
            containerCodeSet.add(item.getUldNo());
        }
        return containerCodeSet.size();
    }

    /**
     * Splits already merged display models into a cargo section and a mail section. A model goes
     * to the cargo list when its cargo weight string parses above zero, and to the mail list when
     * its mail weight does. A container carrying both therefore appears in both, as separate
     * clones flagged through setCargo. Each non-empty section is a header row with its container
     * count and summed weight, followed by its models ordered GREEN, then RED, then TRANSPARENT.
     * Both weight strings must parse as numbers, or parseDouble throws.
     */
    public List disposeCargoAndMailData(List<LoadManifestDisplayModel> data, LoadManifestDest dst) {
        List<LoadManifestDisplayModel> displayModelsList = new ArrayList<LoadManifestDisplayModel>();
        // 目的地做行标题
        LoadManifestDisplayModel dstDescRow = new LoadManifestDisplayModel();
        String dstName = "";
        if (dst.getDstCName().length() > 4) {
            dstName = dst.getDstCName().substring(0, 4);
        } else {
            dstName = dst.getDstCName();
        }
        dstDescRow.setDescRow(true);
        dstDescRow.setDesc(dstName + "（" + "容器:" + dst.getContainerCount()
                .toString() + ", 总重:" + dst.totalWeight
                .toString() + "）");
        Double cargoWeight = 0d;
        Double mailWeight = 0d;
        List<LoadManifestDisplayModel> cargoList = new ArrayList<LoadManifestDisplayModel>();
        List<LoadManifestDisplayModel> mailList = new ArrayList<LoadManifestDisplayModel>();
        List<LoadManifestDisplayModel> awbList = new ArrayList<LoadManifestDisplayModel>();

        for (LoadManifestDisplayModel displayModel : data) {
            // A model whose clone fails with CloneNotSupportedException is only printed and left
            // out. Its weight is then not added to the section total either, because the sum
            // follows the add.
            if (Double.parseDouble(displayModel.getCargoWeight())
                    > 0) {
                LoadManifestDisplayModel m1 = null;
                try {
                    m1 = displayModel.clone();
                    m1.setCargo(true);
                    cargoList.add(m1);
                    cargoWeight = cargoWeight + Double
                            .parseDouble(displayModel.getCargoWeight());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Mail models are cloned from the same input with setCargo(false), so each mail entry is a
        // separate object from its cargo counterpart.
        for (LoadManifestDisplayModel displayModel : data) {
            if (Double.parseDouble(displayModel.getMailWeight())
                    > 0) {
                LoadManifestDisplayModel m2 = null;
                try {
                    m2 = displayModel.clone();
                    m2.setCargo(false);
                    mailList.add(m2);
                    mailWeight = mailWeight
                            + Double.parseDouble(displayModel.getMailWeight());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
        for (LoadManifestDisplayModel displayModel : data) {
            if ("ZCCR".equals(displayModel.getUldNo())) {
                awbList.add(displayModel);
            }
        }
        // Three passes build a stable color order: models keep their relative order inside each
        // color, and a model whose color is none of the three is not shown.
        List<LoadManifestDisplayModel> displayModelsSortByColor1 = new ArrayList<LoadManifestDisplayModel>();
        for (LoadManifestDisplayModel m : cargoList) {
            if (m.getBgColor() == LoadManifestDisplayModel.BgColor.GREEN) {
                displayModelsSortByColor1.add(m);
            }
        }
        for (LoadManifestDisplayModel m1 : cargoList) {
            if (m1.getBgColor() == LoadManifestDisplayModel.BgColor.RED) {
                displayModelsSortByColor1.add(m1);
            }
        }
        for (LoadManifestDisplayModel m2 : cargoList) {
            if (m2.getBgColor() == LoadManifestDisplayModel.BgColor.TRANSPARENT) {
                displayModelsSortByColor1.add(m2);
            }
        }
        // The header row exists only when the section has models. Its count comes from
        // getContainerCount(dataList), which ignores SHL models, and its weight is the double sum
        // of the parsed strings.
        if (cargoList.size() > 0) {
            LoadManifestDisplayModel mCargoWeight = new LoadManifestDisplayModel();
            mCargoWeight.setCargoWeightDescRow(true);
            mCargoWeight.setDesc("货物(容器:"
                    + getContainerCount(cargoList).toString() + ",总重:"
                    + cargoWeight + ")");
            displayModelsList.add(mCargoWeight);
            displayModelsList.addAll(displayModelsSortByColor1);
        }

        List<LoadManifestDisplayModel> displayModelsSortByColor2 = new ArrayList<LoadManifestDisplayModel>();
        for (LoadManifestDisplayModel m0 : mailList) {
            if (m0.getBgColor() == LoadManifestDisplayModel.BgColor.GREEN) {
                displayModelsSortByColor2.add(m0);
            }
        }
        for (LoadManifestDisplayModel m1 : mailList) {
            if (m1.getBgColor() == LoadManifestDisplayModel.BgColor.RED) {
                displayModelsSortByColor2.add(m1);
            }
        }
        for (LoadManifestDisplayModel m2 : mailList) {
            if (m2.getBgColor() == LoadManifestDisplayModel.BgColor.TRANSPARENT) {
                displayModelsSortByColor2.add(m2);
            }
        }
        // The mail section is built the same way and always placed after the cargo section.
        if (mailList.size() > 0) {
            LoadManifestDisplayModel mMailWeight = new LoadManifestDisplayModel();
            mMailWeight.setMailWeightDescRow(true);
            mMailWeight.setDesc("邮件(容器:"
                    + getContainerCount(mailList).toString() + ",总重:"
                    + mailWeight + ")");
            displayModelsList.add(mMailWeight);
            displayModelsList.addAll(displayModelsSortByColor2);
        }
        return displayModelsList;
    }

    /**
     * Orders destinations by priority. Both instances must have had at least one addItem call,
     * because priority is null until then and compareTo on null throws.
     */
    @Override
    public int compareTo(LoadManifestDest another) {
        return this.priority.compareTo(another.priority);
    }

    /**
     * Counts distinct containers per type (ULP, ULC, CAR) for cargo rows, for mail rows and for
     * both together, and returns the counts keyed by LoadManifestCountType. Manually added SHL or
     * virtual rows are left out. A container holding both cargo and mail rows counts once in the
     * cargo figure, once in the mail figure and only once in the total. SHL and virtual rows are
     * counted separately as positions and added only into the Car label entries.
     */
    public Map<LoadManifestCountType, Integer> getDetailedContainerCount() {
        Set<String> cargoUlp = new HashSet<String>();
        Set<String> cargoUlc = new HashSet<String>();
        Set<String> cargoCar = new HashSet<String>();
        Set<String> cargoPos = new HashSet<String>();
        Map<String, Integer> cargoMergeUlp = new HashMap<String, Integer>();
        Map<String, Integer> cargoMergeUlc = new HashMap<String, Integer>();
        Map<String, Integer> cargoMergeCar = new HashMap<String, Integer>();
        Set<String> mailUlp = new HashSet<String>();
        Set<String> mailUlc = new HashSet<String>();
        Set<String> mailCar = new HashSet<String>();
        Set<String> mailPos = new HashSet<String>();
        Map<String, Integer> mailMergeUlp = new HashMap<String, Integer>();
        Map<String, Integer> mailMergeUlc = new HashMap<String, Integer>();
        Map<String, Integer> mailMergeCar = new HashMap<String, Integer>();
        Set<String> totalUlp = new HashSet<String>();
        Set<String> totalUlc = new HashSet<String>();
        Set<String> totalCar = new HashSet<String>();
        Set<String> totalPos = new HashSet<String>();
        Map<String, Integer> totalMergeUlp = new HashMap<String, Integer>();
        Map<String, Integer> totalMergeUlc = new HashMap<String, Integer>();
        Map<String, Integer> totalMergeCar = new HashMap<String, Integer>();


        // Logs the whole item list as JSON at verbose level on every call.
        Log.v("打印v", JsonUtil.writeAsJsonString(itemList));
        // The cargo pass takes only rows whose prefix is not "PST". A row can land in more than
        // one set: an SHL-typed row goes only to the position set, but a virtual ULP row is
        // counted both as ULP and as a position.
        for (LoadManifestItem item : itemList) {
            if (item.isManualAdd() && ("SHL".equalsIgnoreCase(item.getContainerType())
                    || item.getIsVirtual().equalsIgnoreCase("1")
            )) {
                continue;
            }
            if (item.getAwbPrefix().equals("PST")) {
                continue;
            }
            if (item.getContainerType().equals("ULP")) {
                cargoUlp.add(item.getUld_ID());
                totalUlp.add(item.getUld_ID());
            }
            if (item.getContainerType().equals("ULC")) {
                cargoUlc.add(item.getUld_ID());
                totalUlc.add(item.getUld_ID());
            }
            // Virtual CAR rows are kept out of the car count here because the next check already
            // counts them as positions.
            if (item.getContainerType().equals("CAR") && !item.getIsVirtual().equalsIgnoreCase("1")) {
                cargoCar.add(item.getUld_ID());
                totalCar.add(item.getUld_ID());
            }
            if (item.getContainerType().equals("SHL") || item.getIsVirtual().equalsIgnoreCase("1")) {
                cargoPos.add(item.getUld_ID());
                totalPos.add(item.getUld_ID());
            }
        }
        // The mail pass applies the same classification to "PST" rows only, adding to the mail
        // sets and to the shared totals.
        for (LoadManifestItem item : itemList) {
            if (item.isManualAdd() && ("SHL".equalsIgnoreCase(item.getContainerType())
                    || item.getIsVirtual().equalsIgnoreCase("1"))) {
                continue;
            }
            if (!item.getAwbPrefix().equals("PST")) {
                continue;
            }
            if (item.getContainerType().equals("ULP")) {
                mailUlp.add(item.getUld_ID());
                totalUlp.add(item.getUld_ID());
            }
            if (item.getContainerType().equals("ULC")) {
                mailUlc.add(item.getUld_ID());
                totalUlc.add(item.getUld_ID());
            }
            if (item.getContainerType().equals("CAR") && !item.getIsVirtual().equalsIgnoreCase("1")) {
                mailCar.add(item.getUld_ID());
                totalCar.add(item.getUld_ID());
            }
            if (item.getContainerType().equals("SHL") || item.getIsVirtual().equalsIgnoreCase("1")) {
                mailPos.add(item.getUld_ID());
                totalPos.add(item.getUld_ID());
            }
        }

        int cargoUlpLabel = cargoUlp.size();
        int cargoUlcLabel = cargoUlc.size();
        int cargoCarLabel = cargoCar.size();

        int mailUlpLabel = mailUlp.size();
        int mailUlcLabel = mailUlc.size();
        int mailCarLabel = mailCar.size();

        int totalUlpLabel = totalUlp.size();
        int totalUlcLabel = totalUlc.size();
        int totalCarLabel = totalCar.size();

        for (Map.Entry<String, Integer> item : cargoMergeUlp.entrySet()) {
            cargoUlpLabel += item.getValue();
        }
        for (Map.Entry<String, Integer> item : cargoMergeUlc.entrySet()) {
            cargoUlcLabel += item.getValue();
        }
        for (Map.Entry<String, Integer> item : cargoMergeCar.entrySet()) {
            cargoCarLabel += item.getValue();
        }

        //mail
        for (Map.Entry<String, Integer> item : mailMergeUlp.entrySet()) {
            mailUlpLabel += item.getValue();
        }
        for (Map.Entry<String, Integer> item : mailMergeUlc.entrySet()) {
            mailUlcLabel += item.getValue();
        }
        for (Map.Entry<String, Integer> item : mailMergeCar.entrySet()) {
            mailCarLabel += item.getValue();
        }

        //total
        for (Map.Entry<String, Integer> item : totalMergeUlp.entrySet()) {
            totalUlpLabel += item.getValue();
        }
        for (Map.Entry<String, Integer> item : totalMergeUlc.entrySet()) {
            totalUlcLabel += item.getValue();
        }
        for (Map.Entry<String, Integer> item : totalMergeCar.entrySet()) {
            totalCarLabel += item.getValue();
        }
        // The plain entries are the set sizes; the Car label entries also add the number of
        // distinct SHL or virtual positions. Example: cargo rows in cars C1 and C2 plus one SHL
        // row at position S1 give CargoCar 2 and CargoCarLabel 3.
        Map<LoadManifestCountType, Integer> resultMap = new HashMap<LoadManifestCountType, Integer>();
        resultMap.put(LoadManifestCountType.CargoUlp, cargoUlp.size());
        resultMap.put(LoadManifestCountType.CargoUlc, cargoUlc.size());
        resultMap.put(LoadManifestCountType.CargoCar, cargoCar.size());
        resultMap.put(LoadManifestCountType.CargoUlpLabel, cargoUlpLabel);
        resultMap.put(LoadManifestCountType.CargoUlcLabel, cargoUlcLabel);
        resultMap.put(LoadManifestCountType.CargoCarLabel, cargoPos.size() + cargoCarLabel);

        resultMap.put(LoadManifestCountType.MailUlp, mailUlp.size());
        resultMap.put(LoadManifestCountType.MailUlc, mailUlc.size());
        resultMap.put(LoadManifestCountType.MailCar, mailCar.size());
        resultMap.put(LoadManifestCountType.MailUlpLabel, mailUlpLabel);
        resultMap.put(LoadManifestCountType.MailUlcLabel, mailUlcLabel);
        resultMap.put(LoadManifestCountType.MailCarLabel, mailPos.size() + mailCarLabel);

        resultMap.put(LoadManifestCountType.TotalUlp, totalUlp.size());
        resultMap.put(LoadManifestCountType.TotalUlc, totalUlc.size());
        resultMap.put(LoadManifestCountType.TotalCar, totalCar.size());
        resultMap.put(LoadManifestCountType.TotalUlpLabel, totalUlpLabel);
        resultMap.put(LoadManifestCountType.TotalUlcLabel, totalUlcLabel);
        resultMap.put(LoadManifestCountType.TotalCarLabel, totalPos.size() + totalCarLabel);

        return resultMap;
    }

    /**
     * Splits the destination's weight into cargo and mail. A row with a container weight adds both
     * its mail and cargo parts, once per container ID; the package ID is not part of this key,
     * unlike in the merge methods. A row without one adds its own weight to mail for prefix "PST"
     * and to cargo otherwise. Manually added SHL or virtual rows are skipped. Example: two rows of
     * AKE1 with uldMailWeight 100 and uldCargoWeight 400, plus a loose cargo row of 30, give mail
     * 100 and cargo 430.
     */
    public Map<LoadManifestWeightType, Double> getCargoAndMailWeight() {
        Double cargoWeight = 0d;
        Double mailWeight = 0d;
        Set<String> set = new HashSet<String>();
        for (LoadManifestItem item : itemList) {
            if (item.isManualAdd() && (item.getContainerType().equals("SHL")
                    || item.getIsVirtual().equalsIgnoreCase("1"))) {
                continue;
            }
            if (item.getUldWeight() != -1d) {
                if (!set.contains(item.getUld_ID())) {
                    set.add(item.getUld_ID());
                    mailWeight = DoubleUtil.add(mailWeight, item.getUldMailWeight());
                    cargoWeight = DoubleUtil.add(cargoWeight, item.getUldCargoWeight());
                }
            } else {
                if (item.getAwbPrefix().equals("PST")) {
                    mailWeight = DoubleUtil.add(mailWeight, item.getWeight());
                } else {
                    cargoWeight = DoubleUtil.add(cargoWeight, item.getWeight());
                }
            }
        }
        Map<LoadManifestWeightType, Double> result = new HashMap<LoadManifestWeightType, Double>();
        result.put(LoadManifestWeightType.CargoWeight, cargoWeight);
        result.put(LoadManifestWeightType.MailWeight, mailWeight);
        return result;
    }

    /**
     * Merges cargo rows only, whatever type is, and then filters by booking grade. "OTHER" keeps
     * entries whose grade is not A, B or C; any other value keeps entries whose grade equals it.
     * Every merged entry needs a non-null booking grade. The list follows the HashMap order, so
     * callers sort it.
     */
    public List<LoadManifestItem> getMergedCargoItems(String type, boolean isPrint) {
        Map<String, LoadManifestItem> uldMap = getMergedUldItems(FILTER_CARGO, isPrint);
        List<LoadManifestItem> result = new ArrayList<LoadManifestItem>();
        for (String key : uldMap.keySet()) {
            LoadManifestItem mergedItem = uldMap.get(key);
            if (type.equals("OTHER")) {
                if (!isItemBookGradeABC(mergedItem)) {
                    result.add(mergedItem);
                }
            } else if (mergedItem.getBookGrade().equals(type)) {
                result.add(mergedItem);
            }
        }
        return result;
    }

    /**
     * Builds print detail rows for one booking grade from the merged cargo entries, in the order
     * given by LoadManifestItem's own compareTo.
     */
    public List<LoadManifestPrintDetailItem> getCargoInfoEntities(String type) {
        List<LoadManifestPrintDetailItem> resultList = new ArrayList<>();
        List<LoadManifestItem> mergedCargoItems = getMergedCargoItems(type, true);
        Collections.sort(mergedCargoItems);
        for (LoadManifestItem item : mergedCargoItems) {
            LoadManifestPrintDetailItem detailItem = new LoadManifestPrintDetailItem();
            detailItem.setUldId(item.getUld_ID());
            detailItem.setContainerType(item.getContainerType());
            // spFlag is 1 for entries with any special code and 0 otherwise; the code text itself
            // is passed along too.
            if(!TextUtils.isEmpty(item.getSpCode())) {
                detailItem.setSpFlag(1);
            } else {
                detailItem.setSpFlag(0);
            }
            detailItem.setSpCode(item.getSpCode());
            detailItem.setPiece(item.getPiece());
            detailItem.setWeight(item.getWeight());
            detailItem.setBookGrade(item.getBookGrade());
            detailItem.setIsBulk(item.getIsBulk());
            detailItem.setMergeFrom(item.getMergeFrom());
            resultList.add(detailItem);
        }
        return resultList;
    }

    /**
     * Builds the printed cargo text for one booking grade. Four passes over the sorted entries
     * emit ULP rows, then ULC, then non-virtual CAR, then SHL or virtual rows, so grouping by type
     * takes precedence over the sort order. Each row is indented, names the container, adds
     * special-cargo markers, an optional bracket of merge sources and the pieces and weight, and
     * ends in a newline. The bFirst flag is threaded through every pass, so only the very first
     * row gets the shorter indent.
     */
    public String getCargoInfo(String type) {
        StringBuilder result = new StringBuilder();
        boolean bFirst = true;
        List<LoadManifestItem> mergedCargoItems = getMergedCargoItems(type, true);
        Collections.sort(mergedCargoItems);
        for (LoadManifestItem item : mergedCargoItems) {
            if (item.getContainerType().equals("ULP")) {
                StringBuilder beforeMerge = new StringBuilder();
                StringBuilder afterMerge = new StringBuilder();
                StringBuilder merge = new StringBuilder();
                StringBuilder row = new StringBuilder();
                // afterMerge always opens with one space that separates the weight part from what
                // comes before it.
                afterMerge.append(" ");
                // formatEmpty writes the indent into row and returns the updated flag, which must
                // be assigned back because Java passes the boolean by value.
                bFirst = formatEmpty(row, bFirst);
                beforeMerge.append(item.getUld_ID());
                // Any special code adds "(TS", then one marker each for DGR, VAL and AVI found as
                // substrings, then ")". Example: spCode "DGR/AVI" gives "(TS危活)", while "RCL"
                // gives "(TS)".
                if (!TextUtils.isEmpty(item.getSpCode())) {
                    beforeMerge.append("(");
                    beforeMerge.append("TS");
                    if (item.getSpCode().indexOf("DGR") != -1) {
                        beforeMerge.append("危");
                    }
                    if (item.getSpCode().indexOf("VAL") != -1) {
                        beforeMerge.append("贵");
                    }
                    if (item.getSpCode().indexOf("AVI") != -1) {
                        beforeMerge.append("活");
                    }
                    beforeMerge.append(")");
                }
                if (item.getIsBulk() && !item.isManualAdd()) {
                    // afterMerge already starts with a space. A second space is added only when
                    // the id part is non-empty, does not end in ")" and there is no merge source.
                    // Example: "PMC1 3/120.0(散)", but "PMC1(TS危) 3/120.0(散)".
                    if (beforeMerge.length() > 0 && !")".equals(String.valueOf(beforeMerge.charAt(beforeMerge.length() - 1))) && TextUtils.isEmpty(item.getMergeFrom()))
                        afterMerge.append(" ");
                    afterMerge.append(item.getPiece());
                }
                // The piece count precedes the slash only for bulk rows not added manually; other
                // ULP rows print just "/weight".
                afterMerge.append("/");
                afterMerge.append(item.getWeight());
                if (item.getIsBulk()) {
                    afterMerge.append("(散)");
                }
                // The newline goes into afterMerge before buildMergeStr runs, so it counts as one
                // character in that method's width checks.
                afterMerge.append("\n");
                if (!TextUtils.isEmpty(item.getMergeFrom())) {
                    String mergeFrom = item.getMergeFrom();
                    buildMergeStr(beforeMerge, merge, afterMerge, mergeFrom);
                }
                // The row is assembled as indent, container part, merge bracket, then weight part.
                row.append(beforeMerge);
                row.append(merge);
                row.append(afterMerge);
                result.append(row);
            }
        }
        // The ULC pass is formatted exactly like the ULP pass above. Example: as the first printed
        // row, a non-bulk ULC U7 weighing 50.0 with no codes or merge sources gives "    U7 /50.0"
        // and a newline.
        for (LoadManifestItem item : mergedCargoItems) {
            if (item.getContainerType().equals("ULC")) {
                StringBuilder beforeMerge = new StringBuilder();
                StringBuilder afterMerge = new StringBuilder();
                StringBuilder merge = new StringBuilder();
                StringBuilder row = new StringBuilder();
                afterMerge.append(" ");
                bFirst = formatEmpty(row, bFirst);
                beforeMerge.append(item.getUld_ID());
                if (!TextUtils.isEmpty(item.getSpCode())) {
                    beforeMerge.append("(");
                    beforeMerge.append("TS");
                    if (item.getSpCode().indexOf("DGR") != -1) {
                        beforeMerge.append("危");
                    }
                    if (item.getSpCode().indexOf("VAL") != -1) {
                        beforeMerge.append("贵");
                    }
                    if (item.getSpCode().indexOf("AVI") != -1) {
                        beforeMerge.append("活");
                    }
                    beforeMerge.append(")");
                }
                if (item.getIsBulk() && !item.isManualAdd()) {
                    if (beforeMerge.length() > 0 && !")".equals(String.valueOf(beforeMerge.charAt(beforeMerge.length() - 1))) && TextUtils.isEmpty(item.getMergeFrom()))
                        afterMerge.append(" ");
                    afterMerge.append(item.getPiece());
                }
                afterMerge.append("/");
                afterMerge.append(item.getWeight());
                if (item.getIsBulk()) {
                    afterMerge.append("(散)");
                }
                afterMerge.append("\n");
                if (!TextUtils.isEmpty(item.getMergeFrom())) {
                    String mergeFrom = item.getMergeFrom();
                    buildMergeStr(beforeMerge, merge, afterMerge, mergeFrom);
                }
                row.append(beforeMerge);
                row.append(merge);
                row.append(afterMerge);
                result.append(row);
            }
        }
        // CAR rows show pieces whenever the row was not added manually, bulk or not, and never
        // print the bulk marker.
        for (LoadManifestItem item : mergedCargoItems) {
            if (item.getContainerType().equals("CAR") && !item.getIsVirtual().equalsIgnoreCase("1")) {
                StringBuilder row = new StringBuilder();
                StringBuilder beforeMerge = new StringBuilder();
                StringBuilder afterMerge = new StringBuilder();
                StringBuilder merge = new StringBuilder();
                afterMerge.append(" ");
                bFirst = formatEmpty(row, bFirst);
                beforeMerge.append(item.getUld_ID());
                if (!TextUtils.isEmpty(item.getSpCode())) {
                    beforeMerge.append("(");
                    beforeMerge.append("TS");
                    if (item.getSpCode().indexOf("DGR") != -1) {
                        beforeMerge.append("危");
                    }
                    if (item.getSpCode().indexOf("VAL") != -1) {
                        beforeMerge.append("贵");
                    }
                    if (item.getSpCode().indexOf("AVI") != -1) {
                        beforeMerge.append("活");
                    }
                    beforeMerge.append(")");
                }
                if (!item.isManualAdd()) {
                    if (beforeMerge.length() > 0 && !")".equals(String.valueOf(beforeMerge.charAt(beforeMerge.length() - 1))) && TextUtils.isEmpty(item.getMergeFrom()))
                        afterMerge.append(" ");
                    afterMerge.append(item.getPiece());
                }
                afterMerge.append("/");
                afterMerge.append(item.getWeight());
                afterMerge.append("\n");
                if (!TextUtils.isEmpty(item.getMergeFrom())) {
                    String mergeFrom = item.getMergeFrom();
                    buildMergeStr(beforeMerge, merge, afterMerge, mergeFrom);
                }
                row.append(beforeMerge);
                row.append(merge);
                row.append(afterMerge);
                result.append(row);
            }
        }
        // SHL or virtual rows are printed without a merge bracket or bulk marker. Pieces are
        // always shown, separated by a space unless the row ends with the special-code bracket.
        // Example: a later row for SHL position B12 with 2 pieces weighing 30.0 gives five spaces,
        // "B12 2/30.0" and a newline.
        for (LoadManifestItem item : mergedCargoItems) {
            if (item.getContainerType().equals("SHL") || item.getIsVirtual().equalsIgnoreCase("1")) {
                StringBuilder row = new StringBuilder();
                bFirst = formatEmpty(row, bFirst);
                row.append(item.getUld_ID());
                if (!TextUtils.isEmpty(item.getSpCode())) {
                    row.append("(");
                    row.append("TS");
                    if (item.getSpCode().indexOf("DGR") != -1) {
                        row.append("危");
                    }
                    if (item.getSpCode().indexOf("VAL") != -1) {
                        row.append("贵");
                    }
                    if (item.getSpCode().indexOf("AVI") != -1) {
                        row.append("活");
                    }
                    row.append(")");
                }
                if (!")".equals(String.valueOf(row.charAt(row.length() - 1)))) {
                    row.append(" ");
                }
                row.append(item.getPiece());
                row.append("/");
                row.append(item.getWeight());
                row.append("\n");
                result.append(row);
            }
        }
        return result.toString();
    }

    /**
     * Fills merge with the comma-separated merge sources in brackets, keeping printed lines within
     * 24 characters. It works by appending to merge, and callers use that builder rather than the
     * return value. When the whole row fits, the sources go on one line; otherwise they are
     * wrapped at commas.
     */
    private StringBuilder buildMergeStr(StringBuilder beforeMerge, StringBuilder merge, StringBuilder afterMerge, String mergeFrom) {
        // 0 622GV: 622GC501.125
        // 1 (622GC501.125 624GC3108.116)
        // 2 (622GC501.125
        //       624GC3108.116)
        // 3 (622GC501.125,
        //       624GC3108.116, 622GC3333.12)
        int count = beforeMerge.length() + mergeFrom.length() + 2 + afterMerge.length();
        // The estimate adds the container part, the sources, 2 for the brackets and the weight
        // part. Example: "AKE12345" (8 characters), sources "A1,B2" (5) and a weight part of "
        // /50.0" plus newline (7) give 22, so the short form "(A1,B2)" is used.
        if (count > 24) {
            // In the long form, the first line takes as many sources as fit next to the container
            // part within 24 characters. At the first source that does not fit, a comma is added
            // unless that source is the first or last, then a newline, and the loop stops with i
            // at that source.
            String[] arrMerge = mergeFrom.split(",");
            merge.append("(");
            StringBuilder temp = new StringBuilder();
            int i = 0;
            for (i = 0; i < arrMerge.length; i++) {
                if (beforeMerge.length() + temp.length() + 1 + arrMerge[i].length() <= 24) {
                    if (i > 0)
                        temp.append(",");
                    temp.append(arrMerge[i]);
                } else {
                    if (i != arrMerge.length - 1 && i != 0)
                        temp.append(",");
                    temp.append("\n");
                    break;
                }
            }
            merge.append(temp);
            temp = new StringBuilder();
            // The remaining sources start at that i and fill further lines, each broken with a
            // newline once the current line plus the next source would pass 24 characters.
            // Example: a 10-character container part with the 12-character sources AAAAAAAAAAAA
            // and BBBBBBBBBBBB gives "(AAAAAAAAAAAA", a newline, then "BBBBBBBBBBBB)".
            for (; i < arrMerge.length; i++) {
                if (temp.length() > 0)
                    temp.append(",");
                if (temp.length() + arrMerge[i].length() > 24) {
                    temp.append("\n");
                    merge.append(temp);
                    temp = new StringBuilder();
                }
                temp.append(arrMerge[i]);
            }
            merge.append(temp);
            merge.append(")");
            // A trailing newline is added when the closing part would still overflow. For a
            // one-line bracket the whole row is measured; otherwise only the last wrapped line
            // plus the weight part is. In the example above, 12 plus a 7-character weight part is
            // 19, so no newline is added.
            if (merge.indexOf("\n") == -1) {
                if (beforeMerge.length() + merge.length() + afterMerge.length() > 24)
                    merge.append("\n");
            } else {
                if (temp.length() + afterMerge.length() > 24)
                    merge.append("\n");
            }
        } else {
            // In the short form, the sources appear as given, commas unchanged, inside one
            // bracket.
            merge.append("(");
            merge.append(mergeFrom);
            merge.append(")");
        }
        return merge;
    }

    /**
     * Writes the row indent: four spaces for the first row of a printout and five for each later
     * one. The flag returns false after the first call, and callers must store that result to
     * carry it forward.
     */
    private boolean formatEmpty(StringBuilder result, boolean bFirst) {
        if (bFirst) {
            result.append("    ");
            bFirst = false;
        } else {
            result.append("     ");
        }
        return bFirst;
    }

    private boolean spFormatEmpty(StringBuilder result, boolean bFirst) {
        if (bFirst) {
            result.append("  ");
            bFirst = false;
        } else {
            result.append("    ");
        }
        return bFirst;
    }

    /**
     * True when the booking grade is exactly A, B or C; the grade must be non-null.
     */
    private boolean isItemBookGradeABC(LoadManifestItem item) {
        boolean flag = false;
        if (item.getBookGrade().equals("A") || item.getBookGrade().equals("B") || item.getBookGrade().equals("C"))
            flag = true;
        return flag;
    }

    /**
     * Same test, applied to the air waybill booking grade.
     */
    private boolean isItemAwbBookGradeABC(LoadManifestItem item) {
        boolean flag = false;
        if (item.getAwbBook_Grade().equals("A") || item.getAwbBook_Grade().equals("B") || item.getAwbBook_Grade().equals("C"))
            flag = true;
        return flag;
    }

    private boolean isItemBookGradeAB(LoadManifestItem item) {
        boolean flag = false;
        if (item.getBookGrade().equals("A") || item.getBookGrade().equals("B"))
            flag = true;
        return flag;
    }

    /**
     * Builds the printed mail text from rows merged with FILTER_MAIL for printing. Rows follow the
     * HashMap's iteration order, carry no indent and no special-code markers, and each ends in a
     * newline.
     */
    public String getMailInfo() {
        StringBuilder result = new StringBuilder();
        Map<String, LoadManifestItem> uldMap = getMergedUldItems(FILTER_MAIL, true);
        List<LoadManifestItem> resultList = new ArrayList<LoadManifestItem>();
        for (String key : uldMap.keySet()) {
            LoadManifestItem mergedItem = uldMap.get(key);
            resultList.add(mergedItem);
        }
        for (LoadManifestItem item : resultList) {
            StringBuilder row = new StringBuilder();
            StringBuilder beforeMerge = new StringBuilder();
            StringBuilder afterMerge = new StringBuilder();
            StringBuilder merge = new StringBuilder();
            beforeMerge.append(item.getUld_ID());
            afterMerge.append(" ");
            // Pieces are shown only for rows not added manually that are bulk, SHL or virtual;
            // other mail rows print "/weight" after the space.
            if (!item.isManualAdd()) {
                if (item.getIsBulk() || "SHL".equalsIgnoreCase(item.getContainerType()) || item.getIsVirtual().equalsIgnoreCase("1")) {
                    if (beforeMerge.length() > 0 && !")".equals(beforeMerge.charAt(beforeMerge.length() - 1)) && TextUtils.isEmpty(item.getMergeFrom()))
                        afterMerge.append(" ");
                    afterMerge.append(item.getPiece());
                }
            }
            afterMerge.append("/");
            afterMerge.append(item.getWeight());
            // The bulk marker is printed for bulk rows of any container type except CAR.
            if (!item.getContainerType().equals("CAR")) {
                if (item.getIsBulk()) {
                    afterMerge.append("(散)");
                }
            }
            // Unlike in getCargoInfo, the newline is appended after buildMergeStr, so the width
            // checks do not count it.
            if (!TextUtils.isEmpty(item.getMergeFrom())) {
                String mergeFrom = item.getMergeFrom();
                buildMergeStr(beforeMerge, merge, afterMerge, mergeFrom);
            }
            afterMerge.append("\n");
            row.append(beforeMerge);
            row.append(merge);
            row.append(afterMerge);
            result.append(row);
        }
        return result.toString();
    }

    /**
     * Returns one print detail item per merged mail entry, in HashMap order, each tagged with
     * cargoFlag 1; special-cargo entries from getSpCargoInfoEntities use 2.
     */
    public List<LoadManifestPrintDetailItem> getMailInfoEntities() {
        StringBuilder result = new StringBuilder();
        List<LoadManifestPrintDetailItem> resultList = new ArrayList<>();
        Map<String, LoadManifestItem> uldMap = getMergedUldItems(FILTER_MAIL, true);
        for (Map.Entry<String, LoadManifestItem> uldItem : uldMap.entrySet()) {
            LoadManifestItem item = uldItem.getValue();
            LoadManifestPrintDetailItem detailItem = new LoadManifestPrintDetailItem();
            detailItem.setUldId(item.getUld_ID());
            detailItem.setContainerType(item.getContainerType());
            detailItem.setPiece(item.getPiece());
            detailItem.setWeight(item.getWeight());
            detailItem.setCargoFlag(1);
            detailItem.setIsBulk(item.getIsBulk());
            detailItem.setMergeFrom(item.getMergeFrom());
            resultList.add(detailItem);
        }
        return resultList;
    }

    /**
     * Merges special-cargo rows by air waybill for the special-cargo printout, skipping rows with
     * an empty special code or prefix "PST". Rows with the same prefix and number merge into the
     * clone of the first such row: weights and pieces add, and codes and names are split on "/",
     * de-duplicated and rejoined. Returns the map's values view, which has no defined order.
     */
    public Collection<LoadManifestItem> getMergedSpCargoForPrint() {
        Map<String, LoadManifestItem> mergedItemMap = new HashMap<String, LoadManifestItem>();
        for (LoadManifestItem item : itemList) {
            if(TextUtils.isEmpty(item.getSpCode()) || "PST".equals(item.getAwbPrefix())) {
                continue;
            }
            // The key is prefix, hyphen and number, so the same waybill spread over several
            // containers becomes one entry.
            String prefixNo = item.getAwbPrefix() + "-" + item.getAwbNo();
            if(mergedItemMap.containsKey(prefixNo)) {
                LoadManifestItem mergedItem = mergedItemMap.get(prefixNo);
                List<String> spCodeList = new ArrayList<String>();
                List<String> spCodeCNList = new ArrayList<String>();
                for(String s : mergedItem.getSpCode().split("/")) {
                    spCodeList.add(s);
                }
                for(String s : mergedItem.getSpCodeCName().split("/")) {
                    spCodeCNList.add(s);
                }
                spCodeList.addAll(Arrays.asList(item.getSpCode().split("/")));
                spCodeCNList.addAll(Arrays.asList(item.getSpCodeCName().split("/")));
                // HashSets drop duplicates but do not keep order, so the rejoined string can list
                // codes in any order. Codes and names are de-duplicated separately, so their
                // positions need not match. Example: "DGR/ELI" merged with "ELI/RCL" yields DGR,
                // ELI and RCL once each.
                Set<String> spCodeSet = new HashSet<String>(spCodeList);
                Set<String> spCodeCNSet = new HashSet<String>(spCodeCNList);
                StringBuilder mergedSpCode = new StringBuilder();
                StringBuilder mergedSpCodeCN = new StringBuilder();

                for(String s : spCodeSet) {
                    if(mergedSpCode.length() == 0) {
                        mergedSpCode.append(s);
                    } else {
                        mergedSpCode.append("/").append(s);
                    }
                }
                for(String s : spCodeCNSet) {
                    if(mergedSpCodeCN.length() == 0) {
                        mergedSpCodeCN.append(s);
                    } else {
                        mergedSpCodeCN.append("/").append(s);
                    }
                }
                mergedItem.setSpCode(mergedSpCode.toString());
                mergedItem.setSpCodeCName(mergedSpCodeCN.toString());
                // Weight is summed with DoubleUtil.add and pieces with integer addition.
                mergedItem.setWeight(DoubleUtil.add(mergedItem.getWeight(), item.getWeight()));
                mergedItem.setPiece(mergedItem.getPiece() + item.getPiece());
            } else {
                mergedItemMap.put(prefixNo, item.clone());
            }
        }
        return mergedItemMap.values();
    }

    /**
     * Prints merged special-cargo waybills for one grade, one line each: indent, "prefix-no", a
     * space, pieces/weight, a space and the special-code names. "OTHER" selects waybills whose
     * waybill grade is not A, B or C. Any other type requires the booking grade to be A, B or C
     * and the waybill grade to equal type.
     */
    public String getSpCargoInfo(String type) {
        StringBuilder result = new StringBuilder();
        boolean bFirst = true;
        Collection<LoadManifestItem> mergedSpCargos = getMergedSpCargoForPrint();

        for (LoadManifestItem item : mergedSpCargos) {
            if(TextUtils.isEmpty(item.getSpCode()) || item.getAwbPrefix().equals("PST")) {
                continue;
            }
            if(type.equals("OTHER")) {
                if (!isItemAwbBookGradeABC(item)) {
                    bFirst = formatEmpty(result, bFirst);
                    result.append(item.getAwbPrefix()+"-"+item.getAwbNo());
                    result.append(" ");
                    result.append(item.getPiece());
                    result.append("/");
                    result.append(item.getWeight());
                    result.append(" ");
                    // If the name text contains any character outside the range \x00 to \xff and
                    // is longer than 9, only its first 9 characters are printed; otherwise text
                    // longer than 18 is cut to 18. Example: a 12-character Chinese name prints 9
                    // characters, and a 20-character Latin name prints 18.
                    if(Pattern.matches(".*[^\\x00-\\xff]+.*", item.getSpCodeCName()) && item.getSpCodeCName().length() > 9) {
                        result.append(item.getSpCodeCName().substring(0, 9));
                    } else if(item.getSpCodeCName().length() > 18) {
                        result.append(item.getSpCodeCName().substring(0, 18));
                    } else {
                        result.append(item.getSpCodeCName());
                    }
                    result.append("\n");
                }
            } else if (isItemBookGradeABC(item) && item.getAwbBook_Grade().equals(type)) {
                // Uses the same row layout as the OTHER branch.
                bFirst = formatEmpty(result, bFirst);
                result.append(item.getAwbPrefix()+"-"+item.getAwbNo());
                result.append(" ");
                result.append(item.getPiece());
                result.append("/");
                result.append(item.getWeight());
                result.append(" ");
                if(Pattern.matches(".*[^\\x00-\\xff]+.*", item.getSpCodeCName()) && item.getSpCodeCName().length() > 9) {
                    result.append(item.getSpCodeCName().substring(0, 9));
                } else if(item.getSpCodeCName().length() > 18) {
                    result.append(item.getSpCodeCName().substring(0, 18));
                } else {
                    result.append(item.getSpCodeCName());
                }
                result.append("\n");
            }
        }
        return result.toString();
    }

    /**
     * Structured form of getSpCargoInfo with the same grade selection. It fills waybill, pieces,
     * weight, container type, codes, names and waybill grade, and tags each item with cargoFlag 2.
     * The order follows the merged map's values.
     */
    public List<LoadManifestPrintDetailItem> getSpCargoInfoEntities(String type) {
        List<LoadManifestPrintDetailItem> resultList = new ArrayList<>();
        Collection<LoadManifestItem> mergedSpCargos = getMergedSpCargoForPrint();

        for (LoadManifestItem item : mergedSpCargos) {
            if(TextUtils.isEmpty(item.getSpCode()) || item.getAwbPrefix().equals("PST")) {
                continue;
            }
            LoadManifestPrintDetailItem detailItem = new LoadManifestPrintDetailItem();
            if(type.equals("OTHER")) {
                if (!isItemAwbBookGradeABC(item)) {
                    detailItem.setAwbPrefix(item.getAwbPrefix());
                    detailItem.setAwbNo(item.getAwbNo());
                    detailItem.setPiece(item.getPiece());
                    detailItem.setWeight(item.getWeight());
                    detailItem.setContainerType(item.getContainerType());
                    detailItem.setSpCode(item.getSpCode());
                    detailItem.setSpName(item.getSpCodeCName());
                    detailItem.setBookGrade(item.getAwbBook_Grade());
                    detailItem.setCargoFlag(2);
                    resultList.add(detailItem);
                }
            } else if (isItemBookGradeABC(item) && item.getAwbBook_Grade().equals(type)) {
                detailItem.setAwbPrefix(item.getAwbPrefix());
                detailItem.setAwbNo(item.getAwbNo());
                detailItem.setPiece(item.getPiece());
                detailItem.setWeight(item.getWeight());
                detailItem.setContainerType(item.getContainerType());
                detailItem.setSpCode(item.getSpCode());
                detailItem.setSpName(item.getSpCodeCName());
                detailItem.setBookGrade(item.getAwbBook_Grade());
                detailItem.setCargoFlag(2);
                resultList.add(detailItem);
            }
        }
        return resultList;
    }
}
