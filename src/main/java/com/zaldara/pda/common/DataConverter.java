/*
 * Converts strings to float, double, int and boolean, returning zero or false when
 * StringUtil.isEmpty reports the input empty.
 */
package com.zaldara.pda.common;

public class DataConverter {
	public static float parse2Float(String data) {
		// Rounds to two decimals, so "3.456" gives 3.46; unparsable text throws, unlike
		// parse2Integer, which returns 0.
		return StringUtil.isEmpty(data) ? 0.0f : (float) (Math.round(Float
				.parseFloat(data) * 100)) / 100;
	}

	public static double parse2Double(String data) {
		return StringUtil.isEmpty(data) ? 0.0d : (double) (Math
				.round(Double.parseDouble(data) * 100)) / 100;

	}

	public static int parse2Integer(String data) {
		int result = 0;
		if (!StringUtil.isEmpty(data)) {
			try {
				result = Integer.parseInt(data);
			} catch (Exception e) {

			}
		}

		return result;
	}
	public static boolean parse2Bool(String string){
		boolean result = false;
		if(!StringUtil.isEmpty(string)){
			try{
				result = Boolean.parseBoolean(string);
			}catch(Exception e){}
		}
		return result;
	}
}
