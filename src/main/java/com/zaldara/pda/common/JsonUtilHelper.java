/*
 * Hands out Jackson ObjectMappers, either a fresh one or one lazily created mapper shared by every
 * caller that passes false, and tests values for emptiness.
 */
package com.zaldara.pda.common;

import java.util.Collection;

import org.codehaus.jackson.map.ObjectMapper;

public class JsonUtilHelper {

	private static ObjectMapper mapper = null;

	/**
	 * synchronized keeps two first callers from each creating a shared mapper; create true returns
	 * a new, unshared mapper on every call.
	 */
	public static synchronized ObjectMapper getMapperInstance(boolean create) {
		if (create) {
			return new ObjectMapper();
		} else {
			if (mapper == null) {
				mapper = new ObjectMapper();
			}
			return mapper;
		}
	}

	/**
	 * A string counts as empty when it is blank or "null" after trimming, such as "  null "; a
	 * collection counts as empty with no elements; anything else counts as empty when its trimmed
	 * toString is empty.
	 */
	public static boolean isEmpty(Object target) {
		boolean result = false;
		if (target == null) {
			result = true;
		} else {
			if (target instanceof String)
				result = (target.toString().trim().length() == 0 || target
						.toString().trim().equals("null")) ? true : false;
			else if (target instanceof Collection<?>)
				result = ((Collection<?>) target).size() == 0 ? true : false;
			else
				result = (target == null || target.toString().trim().length() < 1) ? true
						: false;
		}
		return result;
	}
	
	
	
}
