/*
 * Caches cargo-receive records per receive type in one process-wide instance. Static helpers work
 * on container lists: they total pieces and weights, build special-goods label text for printing,
 * pick the highest grade, join cargo IDs, and split weight into cargo and mail. The cache is
 * reached through the static changeScaleCode and queryScaleCode, which look up the type map and
 * then the scale code key.
 */
package com.zaldara.pda.common;

import android.text.TextUtils;

import com.zaldara.pda.model.CacheCargoReceive;
import com.zaldara.pda.model.CargoContainer;
import com.zaldara.pda.model.CargoContainerResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 接货一些公用方法的提取
 */
public class CargoReceiveUtils {
	/**
	 * Created eagerly. The four type maps are made once in the constructor, and
	 * cleanCargoTypeMapCache only empties them. So getCargoReceiveCache returns a map for the four
	 * keys unless putCargoReceiveCache has replaced one.
	 */
	private static final CargoReceiveUtils cargoReceiveUtils = new CargoReceiveUtils();
	// 货物类型和货物单对应缓存
	private Map<String, Map<String, CacheCargoReceive>> cargoTypeMap = new Hashtable<String, Map<String, CacheCargoReceive>>();

	private CargoReceiveUtils() {
		// Hashtable rejects null keys and values, so storing a record under a null scale code, or
		// storing a null record, throws NullPointerException.
		Map<String, CacheCargoReceive> agent = new Hashtable<String, CacheCargoReceive>();
		Map<String, CacheCargoReceive> direct = new Hashtable<String, CacheCargoReceive>();
		Map<String, CacheCargoReceive> email = new Hashtable<String, CacheCargoReceive>();
		Map<String, CacheCargoReceive> transfer = new Hashtable<String, CacheCargoReceive>();
		cargoTypeMap.put("AgentReceive", agent);
		cargoTypeMap.put("DirectReceive", direct);
		cargoTypeMap.put("MailReceive", email);
		cargoTypeMap.put("TransferReceive", transfer);
	}

	/**
	 * 更新缓存中的接货记录
	 *
	 * @param type         货物类型
	 * @param scaleCode    缓存的 key
	 * @param cargoReceive 新的接货记录
	 */
	public static void changeScaleCode(String type, String scaleCode, CacheCargoReceive cargoReceive) {
		// type must be one of the four keys set in the constructor; any other string gives a null
		// map and a NullPointerException here.
		getCargoReceiveUtils().getCargoReceiveCache(type).put(scaleCode, cargoReceive);
	}

	/**
	 * 查询缓存中的接货记录
	 *
	 * @param type      货物类型
	 * @param scaleCode 缓存的 key
	 * @return
	 */
	public static CacheCargoReceive queryScaleCode(String type, String scaleCode) {
		// Returns null when nothing is cached under that scale code.
		return getCargoReceiveUtils().getCargoReceiveCache(type).get(scaleCode);
	}
	public static CargoReceiveUtils getCargoReceiveUtils() {
		return cargoReceiveUtils;
	}

	public void cleanCargoTypeMapCache() {
		// Clearing keeps the same map instances, so maps already returned by getCargoReceiveCache
		// see the emptying.
		cargoTypeMap.get("AgentReceive").clear();
		cargoTypeMap.get("DirectReceive").clear();
		cargoTypeMap.get("MailReceive").clear();
		cargoTypeMap.get("TransferReceive").clear();
	}

	/**
	 * 获取缓存
	 *
	 * @param cargoType key  代理货物：AgentReceive 传送带直接接货：DirectReceive  邮件：MailReceive 中转接货：TransferReceive
	 */
	public Map<String, CacheCargoReceive> getCargoReceiveCache(String cargoType) {
		return cargoTypeMap.get(cargoType);
	}

	/**
	 * 设置缓存，不建议使用
	 *
	 * @param cargoType 代理货物：AgentReceive 传送带直接接货：DirectReceive  邮件：MailReceive 中转接货：TransferReceive
	 * @param map
	 */
	public void putCargoReceiveCache(String cargoType, Map<String, CacheCargoReceive> map) {
		cargoTypeMap.put(cargoType, map);
	}


	/**
	 * 封装方法  计算总件数
	 *
	 * @param initPiece
	 * @param cargoContainers
	 */
	public static int sumTotalPiece(int initPiece, List<CargoContainer> cargoContainers) {
		// Starts from initPiece so the caller can add onto a running total; sumTotalWeight works
		// the same way.
		int totalPiece = initPiece;
		for (CargoContainer cc : cargoContainers) {
			totalPiece += cc.getPiece();
		}
		return totalPiece;
	}

	/**
	 * 封装方法  计算总重量
	 *
	 * @param initWeight
	 * @param cargoContainers
	 */
	public static double sumTotalWeight(double initWeight, List<CargoContainer> cargoContainers) {
		double totalWeight = initWeight;
		for (CargoContainer cc : cargoContainers) {
			totalWeight += cc.getWeight();
		}
		return totalWeight;
	}

	/**
	 * 获取特货字符串(字符串组装用
	 *
	 * @param cargoContainer
	 * @return
	 */
	public static String getSpecialGood(CargoContainerResponse cargoContainer) {
		// Builds the label from the first container's spName, cut to 10 characters, and both
		// branches do the same thing. It appends up to two distinct remark codes and then cuts the
		// result again. Example for a non-bulk container: spName "DGR" with remarks "LIV/PER" and
		// "PER/ICE" gives codes LIV, PER, ICE. The text "DGR/LIV/PER" then becomes "DGR/LIV/PE" at
		// 10 characters.
		String st = "";
		StringBuilder str = new StringBuilder();
		if (!"CAR".equalsIgnoreCase(cargoContainer.getFirstContainer().getContainerType()) && (cargoContainer.getFirstContainerIsBulk() == 1)) {
			if (!TextUtils.isEmpty(cargoContainer.getFirstContainer().getSpName())) {
				if (cargoContainer.getFirstContainer().getSpName().length() > 10)
					st = cargoContainer.getFirstContainer().getSpName().substring(0, 10);
				else
					st = cargoContainer.getFirstContainer().getSpName();
			}
		} else {
			if (!TextUtils.isEmpty(cargoContainer.getFirstContainer().getSpName())) {
				if (cargoContainer.getFirstContainer().getSpName().length() > 10)
					st = cargoContainer.getFirstContainer().getSpName().substring(0, 10);
				else
					st = cargoContainer.getFirstContainer().getSpName();
			}
		}

		// A LinkedHashSet keeps codes in first-seen order and drops duplicates across containers.
		Set<String> spCodes = new LinkedHashSet<String>();
		for (CargoContainer cct : cargoContainer.getFirstCargoInfo()) {
			if (!TextUtils.isEmpty(cct.getRemark())) {
				String[] tempSpCodes = cct.getRemark().split("/");
				Collections.addAll(spCodes, tempSpCodes);
			}
		}
		// Removes a trailing bulk marker so it doesn't end up in front of the appended codes. Bulk
		// results get the marker back at the end.
		if (st.endsWith("/散")) {
			st = st.substring(0, st.indexOf("/散"));
		}
		str.append(st);
		int i = 0;
		for (String spCode : spCodes) {
			if (i >= 2) {
				break;
			}
			if (str.length() > 0) str.append("/");
			str.append(spCode);
			i++;
		}

		// This bulk test also excludes "SHL" and rejects a null type, while the test at the top
		// only excludes "CAR".
		if ((cargoContainer.getFirstContainer().getContainerType()) != null && !cargoContainer.getFirstContainer().getContainerType().equalsIgnoreCase("CAR")
				&& !cargoContainer.getFirstContainer().getContainerType().equalsIgnoreCase("SHL") && (cargoContainer.getFirstContainerIsBulk() == 1)) {
			return str.length() > 8 ? str.substring(0, 8) + "/散" : str.toString() + "/散";
		} else {
			return str.length() > 10 ? str.substring(0, 10) : str.toString();
		}
	}

	/***
	 * 修改 特货字符串长度，散货时长度为8并加上散标识
	 * @param cargoContainer
	 * @param str
	 * @return
     */
	public static String getPrintSpName(CargoContainerResponse cargoContainer, String str) {
		// For bulk non-CAR containers the text is cut to 8 characters and given the bulk marker:
		// "ABCDEFGHIJ" becomes "ABCDEFGH/散", and an empty string becomes just "散". Other
		// containers are only cut to 10 characters.
		if (!"CAR".equalsIgnoreCase(cargoContainer.getFirstContainer().getContainerType()) && (cargoContainer.getFirstContainerIsBulk() == 1)) {
			if (str.length() > 8) {
				return str.substring(0, 8) + "/散";
			} else if (str.length() == 0) {
				return "散";
			} else {
				return str + "/散";
			}
		} else {
			if (str.length() > 10) {
				return str.substring(0, 10);
			}
		}
		return str;
	}

	/**
	 * 获取最高的等级
	 *
	 * @param containers
	 * @param userLocal
	 * @return
	 */
	public static String getHighestGrade(ArrayList<CargoContainer> containers, String userLocal) {
		// "Z" is a sentinel. Grades are compared alphabetically without regard to case, and the
		// lowest letter wins, so "A" beats "C". If all grades are blank, or the best grade is "Z"
		// itself, the result is an empty string.
		String tempGrade = "Z";
		for (CargoContainer container : containers) {
			if (DataCheckUtil.isNullOrBlank(container.getGrade())) {
				continue;
			}
			if (tempGrade.compareToIgnoreCase(container.getGrade()) >= 0) {
				tempGrade = container.getGrade();
			}
		}

		if (tempGrade.equalsIgnoreCase("Z")) {
			tempGrade = "";
		}

		return tempGrade;
	}

	/**
	 * 获取最高等级 打印标签用
	 *
	 * @param containers
	 * @return
	 */
	public static String getDirstHighestGrade(ArrayList<CargoContainer> containers) {
		// Same selection as getHighestGrade, but it reads the print grade.
		String diTempGrade = "Z";
		for (CargoContainer container : containers) {
			if (DataCheckUtil.isNullOrBlank(container.getPringGrade())) {
				continue;
			}
			if (diTempGrade.compareToIgnoreCase(container.getPringGrade()) >= 0) {
				diTempGrade = container.getPringGrade();
			}
		}

		if (diTempGrade.equalsIgnoreCase("Z")) {
			diTempGrade = "";
		}

		return diTempGrade;
	}

	/***
	 * 获取cargoID 的字符串
	 *
	 * @param containers
	 * @return
	 */
	public static String getCargoIdStr(ArrayList<CargoContainer> containers) {
		StringBuilder str = new StringBuilder();
		for (CargoContainer tempContainer : containers) {
			// -1 means the container has no cargo ID and is skipped. IDs 5, -1 and 7 give "5/7",
			// and no IDs give an empty string.
			if (tempContainer.getCargoId() != -1L) {
				str.append(tempContainer.getCargoId()).append("/");
			}
		}

		return DataCheckUtil.isNullOrBlank(str.toString()) ? "" : str.toString().substring(0, str.length() - 1);
	}

	/**
	 * 获取货物以及邮件的总重量
	 *
	 * @param dockUploadCargoContainers
	 * @return
	 */
	public static String getCargoAndMailWeight(ArrayList<CargoContainer> dockUploadCargoContainers) {
		double cWeight = 0;
		double mWeight = 0;
		for (CargoContainer ucc : dockUploadCargoContainers) {
			// The "PST" prefix counts as mail. Cargo weights of 10 and mail weights of 2.5 give
			// "10.0$2.5", with cargo first and "$" as the separator.
			if (ucc.getAwbPrefix().equalsIgnoreCase("PST")) {
				mWeight += ucc.getWeight();
			} else {
				cWeight += ucc.getWeight();
			}
		}

		return cWeight + "$" + mWeight;
	}
}
