/*
 * Holds display names for city codes and tells whether the app's current operating city matches
 * the Guangzhou name, ignoring case and treating a blank city as no match.
 */
package com.zaldara.pda.common;

import com.zaldara.pda.PdaApplication;

public class CityUtil {
	public static String CAN = "广州";
	public static String DLC = "大连";
	public static String URC = "新疆";
	public static String HAK = "海口";
	public static String WUH = "武汉";
	//操作城市是否为广州
	public static boolean isCan(){
		String str = PdaApplication.pdaApp.optCity;
		if(!DataCheckUtil.isNullOrBlank(PdaApplication.pdaApp.optCity)){
			if(str.equalsIgnoreCase(CAN)){
				return true;
			}
		}
		return false;
	}

}
