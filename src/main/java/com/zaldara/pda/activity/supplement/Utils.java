package com.zaldara.pda.activity.supplement;

import java.util.regex.Pattern;

/**
 * Package : com.zaldara.pda.activity.supplement <br/>
 * ClassName: Utils <br/>
 * ClassName: 运单前缀和运单号验证<br/>
 *
 */
public class Utils {
	
	/**
	 * Description : 验证运单前缀和运单号<br/>
	 * Reference methods：<br/>
	 *
	 * @param awbPrefixCode
	 * @param awbNo
	 * @return
	 */
	public static String verifyAwb(String awbPrefixCode, String awbNo){
		// Returns the literal "true" on success and a message to show otherwise. Empty prefix and
		// empty number are reported before any length check.
		if("".equals(awbPrefixCode)){
			return "运单前缀不能为空";
		}else if("".equals(awbNo)){
			return "运单号不能为空";
		}else if(awbPrefixCode.length() != 3){
			return "运单前缀不正确";
		}else if(awbNo.length() == 8){
			String awbNo1 = awbNo.substring(0, 7);
			String customer = awbNo.substring(7);
			// The eighth digit must equal the first seven taken mod 7. For example, 1234567 % 7 =
			// 5, so "12345675" passes. Non-digit input is reported as incorrect.
			if(Pattern.matches("[0-9]+", awbNo) && Integer.parseInt(awbNo1) % 7 == Integer.parseInt(customer)){
				return "true";
			}else{
				return "运单号不正确";
			}
		}else {
			return "运单号错误";
		}
	}
	
	/**
	 * Description : 验证集装器<br/>
	 * Reference methods：<br/>
	 *
	 * @param container
	 * @return
	 */
	public static boolean verifyContainerCode(String container){
	    String respRegex = "^[A-Za-z0-9]+$";
	    // Accepts 1 to 10 ASCII letters or digits. An empty string fails because the pattern needs
	    // at least one character.
	    if(container.length() >10 ||(!Pattern.matches(respRegex, container))){
	        return false;
	    }else{
	        return true;
	    }
	}
}
