/*
 * Finds JavaBean-style accessors by field name through reflection and calls them. invokeSet
 * converts the incoming value to the setter's parameter type first. Every exception is printed and
 * swallowed: a failed invokeGet returns null, and a failed invokeSet leaves the object unchanged.
 */
package com.zaldara.pda.common;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReflectSetGetValue {

    // get方法
    public static Method getGetMethod(Class objectClass, String fieldName) {
        // Only the first character is capitalized, so "userId" gives "getUserId". getMethod finds
        // public methods, inherited ones included.
        StringBuilder sb = new StringBuilder();
        sb.append("get");
        sb.append(fieldName.substring(0, 1).toUpperCase());
        sb.append(fieldName.substring(1));
        try {
            return objectClass.getMethod(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // set方法
    public static Method getSetMethod(Class objectClass, String fieldName) {
        try {
            Class[] parameterTypes = new Class[1];
            // getDeclaredField sees only fields declared on this exact class, so a field inherited
            // from a superclass gives no setter. The setter must take exactly the field's declared
            // type.
            Field field = objectClass.getDeclaredField(fieldName);
            parameterTypes[0] = field.getType();
            StringBuilder sb = new StringBuilder();
            sb.append("set");
            sb.append(fieldName.substring(0, 1).toUpperCase());
            sb.append(fieldName.substring(1));
            Method method = objectClass.getMethod(sb.toString(), parameterTypes);
            return method;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 执行set方法
    public static void invokeSet(Object o, String fieldName, Object value) {
        try {
            Method method = getSetMethod(o.getClass(), fieldName);
            assert method != null;
            // The branch is chosen by simple type name, so primitives and their wrappers share a
            // branch. A type not listed, such as Set, is skipped without a call.
            String type = method.getParameterTypes()[0].getSimpleName();
            if (type.equals("int")||type.equals("Integer")) {
                // The value is parsed from its toString, so 5 or "5" both give 5, while "5.0"
                // throws NumberFormatException and is caught below.
                int val = Integer.valueOf(value.toString());
                method.invoke(o, val);
            } else if (type.equals("String")) {
                String val = String.valueOf(value);
                method.invoke(o, val);
            }else if (type.equals("double")||type.equals("Double")) {
                double val = Double.valueOf(value.toString());
                method.invoke(o, val);
            }else if (type.equals("float")||type.equals("Float")) {
                float val = Float.valueOf(value.toString());
                method.invoke(o, val);
            }else if (type.equals("long")||type.equals("Long")) {
                long val = Long.valueOf(value.toString());
                method.invoke(o, val);
            }else if (type.equals("boolean")||type.equals("Boolean")) {
                // Boolean.valueOf gives true only for "true" in any case; any other text becomes
                // false.
                boolean val = Boolean.valueOf(value.toString());
                method.invoke(o, val);
            }else if (type.equals("Date")){
                // The text must follow this layout, for example "2000-01-01 08:30:00"; other text
                // makes parse throw, and the setter is not called.
                SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date val = sdf.parse(value.toString());
                method.invoke(o, val);
            }else if (type.equals("List")){
                // A List is passed through unchanged, with no conversion.
                method.invoke(o, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 执行get方法
    public static Object invokeGet(Object o, String fieldName) {
        Method method = getGetMethod(o.getClass(), fieldName);
        try {
            assert method != null;
            return method.invoke(o);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
