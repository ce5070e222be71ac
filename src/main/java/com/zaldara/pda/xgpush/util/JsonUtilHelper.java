/*
 * Jackson helper with a lazily created shared ObjectMapper, plus a null-or-blank check for
 * strings, collections and other objects.
 */
package com.zaldara.pda.xgpush.util;

import java.util.Collection;

import org.codehaus.jackson.map.ObjectMapper;

public class JsonUtilHelper {

	private static ObjectMapper mapper;
	
	/**
	 * @功能描述: getMapperInstance: createNew为true时返回新实例，否则返回共享实例
	 * @return ObjectMapper
	 */
	public synchronized static ObjectMapper getMapperInstance(boolean createNew) {
		// A mapper made for createNew is never cached; the synchronized method ensures only one
		// shared mapper is ever created.
		if (createNew) {
			return new ObjectMapper();
		} else if (mapper == null) {
			mapper = new ObjectMapper();
		}
		return mapper;
	}
	 
	/**
	 * 
	 * 功能描述:isEmpty: 判断String、集合、实体类是否为空
	 * @param obj
	 * @return boolean
	 *
	 */
	@SuppressWarnings("rawtypes")
	public static boolean isEmpty(Object obj){
		boolean bool = true;
		if(obj!=null){
	        if(obj instanceof String){//String 
	        	// The text "null" also counts as empty after trimming, so "  null " gives true,
	        	// while "Null" gives false.
	        	bool = (obj.toString().trim().length() == 0 || obj.toString().trim().equals("null"))?true:false;
	        }else if(obj instanceof Collection){
	        	bool = (((Collection)obj).size()==0)?true:false;
	        }else if(obj.toString().trim().length()<1){
	        	bool = true;
	        }else{
	        	bool = false;
	  		}
		}
		return bool;
	}
	
}
