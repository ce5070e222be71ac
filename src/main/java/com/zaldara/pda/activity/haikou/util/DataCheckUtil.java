/*
 * Declares a public class with no fields or methods.
 */
package com.zaldara.pda.activity.haikou.util;

public class DataCheckUtil {
}
