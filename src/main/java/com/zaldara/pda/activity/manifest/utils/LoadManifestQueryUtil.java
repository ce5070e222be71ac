/*
 * Turns a manifest query's destinations and their cargo and mail items into display data: a sorted
 * destination list, container and label counts, weight totals, a filled-in count sentence and an
 * item list filtered by booking grade. Each method is static and independent, reading a
 * LoadManifestQueryDest or an item list and returning a new collection or string. The count and
 * weight methods both walk getCargoList and then getMailList, keeping separate cargo and mail
 * figures and building the totals alongside. No state is shared between calls.
 */
package com.zaldara.pda.activity.manifest.utils;

import android.content.Context;

import com.zaldara.pda.R;
import com.zaldara.pda.common.DoubleUtil;
import com.zaldara.pda.model.manifest.LoadManifestCountType;
import com.zaldara.pda.model.manifest.LoadManifestQueryDest;
import com.zaldara.pda.model.manifest.LoadManifestQueryItem;
import com.zaldara.pda.model.manifest.LoadManifestWeightType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LoadManifestQueryUtil {
    /**
     * Copies the map's values into a new list and sorts them by LoadManifestQueryDest's own
     * natural ordering, so the map's key order has no effect on the result; an empty map yields an
     * empty list.
     */
    public static List<LoadManifestQueryDest> getSortedDstList(Map<String, LoadManifestQueryDest> dstMap) {
        List<LoadManifestQueryDest> l = new ArrayList<>();

        for (String dstCode : dstMap.keySet()) {
            l.add(dstMap.get(dstCode));
        }

        Collections.sort(l);

        return l;
    }

    /**
     * Counts distinct ULD IDs per container type, so several items on one ULD count once;
     * getContainerType and getIsVirtual must be non-null for every item, since equals is called on
     * them.
     */
    public static Map<LoadManifestCountType, Integer> getDetailedContainerCount(LoadManifestQueryDest dst) {
        Set<String> cargoUlp, cargoUlc, cargoCar, cargoPos;
        Map<String, Integer> cargoMergeUlp, cargoMergeUlc, cargoMergeCar;
        cargoUlp = new HashSet<>();
        cargoUlc = new HashSet<>();
        cargoCar = new HashSet<>();
        cargoPos = new HashSet<>();
        cargoMergeUlp = new HashMap<>();
        cargoMergeUlc = new HashMap<>();
        cargoMergeCar = new HashMap<>();
        Set<String> mailUlp, mailUlc, mailCar, mailPos;
        Map<String, Integer> mailMergeUlp, mailMergeUlc, mailMergeCar;
        mailUlp = new HashSet<>();
        mailUlc = new HashSet<>();
        mailCar = new HashSet<>();
        mailPos = new HashSet<>();
        mailMergeUlp = new HashMap<>();
        mailMergeUlc = new HashMap<>();
        mailMergeCar = new HashMap<>();
        Set<String> totalUlp, totalUlc, totalCar, totalPos;
        Map<String, Integer> totalMergeUlp, totalMergeUlc, totalMergeCar;
        totalUlp = new HashSet<>();
        totalUlc = new HashSet<>();
        totalCar = new HashSet<>();
        totalPos = new HashSet<>();
        totalMergeUlp = new HashMap<>();
        totalMergeUlc = new HashMap<>();
        totalMergeCar = new HashMap<>();


        // 统计货物板箱车数
        for (LoadManifestQueryItem item : dst.getCargoList()) {
            if (item.getContainerType().equals("ULP")) {
                cargoUlp.add(item.getUldId());
                totalUlp.add(item.getUldId());
            }
            if (item.getContainerType().equals("ULC")) {
                cargoUlc.add(item.getUldId());
                totalUlc.add(item.getUldId());
            }
            // A CAR item marked virtual ("1", case-insensitive) is left out of the car count but
            // still reaches the position set through the next check.
            if (item.getContainerType().equals("CAR")
                    && !item.getIsVirtual().equalsIgnoreCase("1")) {
                cargoCar.add(item.getUldId());
                totalCar.add(item.getUldId());
            }
            // SHL items and all virtual items are gathered here; they appear in no ULP/ULC/CAR
            // count of their own and only add to the car label figure.
            if (item.getContainerType().equals("SHL") || item.getIsVirtual().equalsIgnoreCase("1")) {
                cargoPos.add(item.getUldId());
                totalPos.add(item.getUldId());
            }
        }

        // 统计邮件板箱车数
        for (LoadManifestQueryItem item : dst.getMailList()) {
            if (item.getContainerType().equals("ULP")) {
                mailUlp.add(item.getUldId());
                totalUlp.add(item.getUldId());
            }
            if (item.getContainerType().equals("ULC")) {
                mailUlc.add(item.getUldId());
                totalUlc.add(item.getUldId());
            }
            if (item.getContainerType().equals("CAR") && !item.getIsVirtual().equalsIgnoreCase("1")) {
                mailCar.add(item.getUldId());
                totalCar.add(item.getUldId());
            }
            if (item.getContainerType().equals("SHL") || item.getIsVirtual().equalsIgnoreCase("1")) {
                mailPos.add(item.getUldId());
                totalPos.add(item.getUldId());
            }
        }

        // 统计货物、邮件及合计的板箱车挂牌数
        int cargoUlpLabel = cargoUlp.size(), cargoUlcLabel = cargoUlc.size(), cargoCarLabel = cargoCar.size(), mailUlpLabel = mailUlp.size(), mailUlcLabel = mailUlc.size(), mailCarLabel = mailCar.size(), totalUlpLabel = totalUlp.size(), totalUlcLabel = totalUlc.size(), totalCarLabel = totalCar.size();
        // Each label count starts from the matching distinct-ID count and then adds every value
        // held in the corresponding merge map.
        for (Map.Entry<String, Integer> entry : cargoMergeUlp.entrySet()) {
            cargoUlpLabel += entry.getValue();
        }
        for (Map.Entry<String, Integer> entry : cargoMergeUlc.entrySet()) {
            cargoUlcLabel += entry.getValue();
        }
        for (Map.Entry<String, Integer> entry : cargoMergeCar.entrySet()) {
            cargoCarLabel += entry.getValue();
        }
        for (Map.Entry<String, Integer> entry : mailMergeUlp.entrySet()) {
            mailUlpLabel += entry.getValue();
        }
        for (Map.Entry<String, Integer> entry : mailMergeUlc.entrySet()) {
            mailUlcLabel += entry.getValue();
        }
        for (Map.Entry<String, Integer> entry : mailMergeCar.entrySet()) {
            mailCarLabel += entry.getValue();
        }
        for (Map.Entry<String, Integer> entry : totalMergeUlp.entrySet()) {
            totalUlpLabel += entry.getValue();
        }
        for (Map.Entry<String, Integer> entry : totalMergeUlc.entrySet()) {
            totalUlcLabel += entry.getValue();
        }
        for (Map.Entry<String, Integer> entry : totalMergeCar.entrySet()) {
            totalCarLabel += entry.getValue();
        }

        // 返回统计结果
        Map<LoadManifestCountType, Integer> resultMap = new HashMap<>();
        // The plain ULP, ULC and CAR entries use the set sizes directly, without anything added
        // from the merge maps or the position sets.
        resultMap.put(LoadManifestCountType.CargoUlp, cargoUlp.size());
        resultMap.put(LoadManifestCountType.CargoUlc, cargoUlc.size());
        resultMap.put(LoadManifestCountType.CargoCar, cargoCar.size());
        resultMap.put(LoadManifestCountType.CargoUlpLabel, cargoUlpLabel);
        resultMap.put(LoadManifestCountType.CargoUlcLabel, cargoUlcLabel);
        // Car labels are real cars plus positions: for example, two distinct non-virtual CAR IDs
        // and one SHL ID give CargoCar 2 and CargoCarLabel 3.
        resultMap.put(LoadManifestCountType.CargoCarLabel, cargoPos.size() + cargoCarLabel);
        resultMap.put(LoadManifestCountType.MailUlp, mailUlp.size());
        resultMap.put(LoadManifestCountType.MailUlc, mailUlc.size());
        resultMap.put(LoadManifestCountType.MailCar, mailCar.size());
        resultMap.put(LoadManifestCountType.MailUlpLabel, mailUlpLabel);
        resultMap.put(LoadManifestCountType.MailUlcLabel, mailUlcLabel);
        resultMap.put(LoadManifestCountType.MailCarLabel, mailPos.size() + mailCarLabel);
        // Totals come from sets filled by both loops, so an ID present in both cargo and mail
        // counts once: cargo {P1} and mail {P1, P2} give TotalUlp 2, not 3.
        resultMap.put(LoadManifestCountType.TotalUlp, totalUlp.size());
        resultMap.put(LoadManifestCountType.TotalUlc, totalUlc.size());
        resultMap.put(LoadManifestCountType.TotalCar, totalCar.size());
        resultMap.put(LoadManifestCountType.TotalUlpLabel, totalUlpLabel);
        resultMap.put(LoadManifestCountType.TotalUlcLabel, totalUlcLabel);
        resultMap.put(LoadManifestCountType.TotalCarLabel, totalPos.size() + totalCarLabel);
        return resultMap;
    }

    public static String getContainerCountText(Context context, int ulp, int ulc, int car) {
        // Loads the localized template from resources, so the surrounding wording depends on the
        // string resource, not on this code.
        String result = context.getText(R.string.container_count_template).toString();
        // String.replace substitutes every occurrence of the placeholder; if the template lacks a
        // placeholder, that count is simply not shown.
        result = result.replace("{ulp}", ulp + "");
        result = result.replace("{ulc}", ulc + "");
        return result.replace("{car}", car + "");
    }

    public static List<LoadManifestQueryItem> getLoadManifestQueryItemByBookGrade(List<LoadManifestQueryItem> items, String bookGrade) {
        List<LoadManifestQueryItem> result = new ArrayList<>();
        for (LoadManifestQueryItem item : items) {
            // The "OTHER" keyword is matched case-insensitively, so "other" or "Other" also
            // selects the leftover grades; the check does not depend on the item and gives the
            // same answer on every pass.
            if (bookGrade.toUpperCase(Locale.getDefault()).equals("OTHER")) {
                // Keeps items whose grade is none of exactly "A", "B" or "C"; for example, grade
                // "D" or lowercase "a" is kept. Each item's grade must be non-null.
                if (!item.getuBookGrade().equals("A") && !item.getuBookGrade().equals("B") && !item.getuBookGrade().equals("C")) {
                    result.add(item);
                }
            } else {
                // Any other requested grade needs an exact, case-sensitive match, so "a" selects
                // only items whose grade is literally "a".
                if (item.getuBookGrade().equals(bookGrade)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    public static Map<LoadManifestWeightType, Double> getWeight(LoadManifestQueryDest dst) {
        double cargoWeight = 0, mailWeight = 0;
        // EnumMap keeps the entries in the enum's declaration order when iterated; empty cargo and
        // mail lists leave both sums at 0.
        Map<LoadManifestWeightType, Double> weightMap = new EnumMap<>(LoadManifestWeightType.class);

        // 统计货物重量
        for (LoadManifestQueryItem item : dst.getCargoList()) {
            // Sums go through DoubleUtil.add rather than the + operator, one item weight at a
            // time.
            cargoWeight = DoubleUtil.add(cargoWeight, item.getWeight());
        }

        // 统计邮件重量
        for (LoadManifestQueryItem item : dst.getMailList()) {
            mailWeight = DoubleUtil.add(mailWeight, item.getWeight());
        }

        // 返回统计结果
        weightMap.put(LoadManifestWeightType.CargoWeight, cargoWeight);
        weightMap.put(LoadManifestWeightType.MailWeight, mailWeight);
        // The total is computed from the two finished sums with the same add helper, not by
        // summing all items again.
        weightMap.put(LoadManifestWeightType.TotalWeight, DoubleUtil.add(cargoWeight, mailWeight));
        return weightMap;
    }
}
