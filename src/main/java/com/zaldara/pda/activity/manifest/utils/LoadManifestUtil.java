package com.zaldara.pda.activity.manifest.utils;

import com.zaldara.pda.model.manifest.LoadManifestDest;
import com.zaldara.pda.model.manifest.LoadManifestDisplayModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 装机单相关Util类
 *
 */
public class LoadManifestUtil {

    /**
     * 根据目的地Map生成目的地list
     *
     * @param dstMap 目的地信息map
     * @return 目的地信息list
     */
    public static List<LoadManifestDest> getSortedDstList(Map<String, LoadManifestDest> dstMap) {
        List<LoadManifestDest> l = new ArrayList<LoadManifestDest>();

        for (String dstCode : dstMap.keySet()) {
            l.add(dstMap.get(dstCode));
        }

        // Order comes from LoadManifestDest's natural ordering, not from the map.
        Collections.sort(l);

        return l;
    }

    /**
     * 对已扫描的list排序
     *
     * @param l 扫描过的LoadManifestDisplayModel
     * @return 已扫描的LoadManifestDisplayModel list
     */
    public static List<LoadManifestDisplayModel> getSortedScanList(List<LoadManifestDisplayModel> l) {

        // Sorts the caller's list in place and returns that same list, not a copy.
        Collections.sort(l);

        return l;
    }


    /**
     * 根据目的地Map生成目的地名称list
     *
     * @param dstMap 目的地信息map
     * @return 目的地名称list
     */
    public static List<String> getSortedDstNameList(Map<String, LoadManifestDest> dstMap) {
        List<String> result = new ArrayList<String>();
        // Names appear in the same order as the sorted destinations.
        List<LoadManifestDest> dstList = getSortedDstList(dstMap);
        for (LoadManifestDest d : dstList) {
            result.add(d.getDstName());
        }
        return result;
    }

    /**
     * 返回格式化后的板箱车字符串
     *
     * @param ulpCount 板
     * @param ulcCount 箱
     * @param carCount 车
     * @param ulpLabel 板挂牌
     * @param ulcLabel 箱挂牌
     * @param carLabel 车挂牌
     * @return 格式化后的板箱车字符串
     */
    public static String generateContainerCountStr(int ulpCount, int ulcCount, int carCount, int ulpLabel, int ulcLabel, int carLabel) {
        // The last line sums the three label counts. Example: labels 2, 1 and 3 give "共6个挂牌".
        return ulpCount + "板" + ulcCount + "箱" + carCount + "车" +
                "\n" +
                "板(" + ulpLabel + "牌)箱(" + ulcLabel + "牌)车(" + carLabel + "牌)" +
                "\n" +
                "共" + (ulpLabel + ulcLabel + carLabel) + "个挂牌";
    }
}
