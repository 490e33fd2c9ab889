/*
 * Reflection helpers call methods and read or write fields by name, either on a class named by a
 * string for static members or on an object's runtime class for instance members. Each invoke and
 * field accessor resolves the member through getMethod or getField, forces it accessible and
 * performs the access. Any exception is caught and printed, so a failure becomes a no-op or a null
 * result. Argument types for method lookup are inferred from the runtime arguments. The class also
 * turns values into strings, hashes byte arrays to lowercase hex, and rotates letters and digits
 * through r.
 */
package com.game.bridge;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;

public class BridgeHelper {

    // 静态方法
    public static void callStaticMethod(String className, String methodName, Object... params) {
        // Any failure is caught here and only printed, including an unknown class, no matching
        // method, a null entry in params, or an exception thrown by the target itself (wrapped in
        // InvocationTargetException).
        try {
            Class clazz = Class.forName(className);
            // No arguments, or a null varargs array, selects the parameterless overload.
            if (params == null || params.length <= 0) {
                Method method = getMethod(clazz, methodName, null);
                method.setAccessible(true);
                method.invoke(null);
            } else {
                // Parameter types come from each argument's runtime class so the exact declared
                // signature can be matched. Wrappers for int, boolean, char, float, double, long
                // and byte map to primitives, so a target declared with Integer instead of int is
                // not found. Other values use their exact class, so a parameter declared as a
                // supertype or interface does not match. Example: params (5, "x") looks up m(int,
                // String).
                Class[] classes = new Class[params.length];
                for (int v = 0; v < params.length; v++) {
                    if (params[v] instanceof Integer) {
                        classes[v] = int.class;
                    } else if (params[v] instanceof Boolean) {
                        classes[v] = boolean.class;
                    } else if (params[v] instanceof Character) {
                        classes[v] = char.class;
                    } else if (params[v] instanceof Float) {
                        classes[v] = float.class;
                    } else if (params[v] instanceof Double) {
                        classes[v] = double.class;
                    } else if (params[v] instanceof Long) {
                        classes[v] = long.class;
                    } else if (params[v] instanceof Byte) {
                        classes[v] = byte.class;
                    } else {
                        // A null argument throws NullPointerException here, which the outer catch
                        // reports.
                        classes[v] = params[v].getClass();
                    }
                }
                Method method = getMethod(clazz, methodName, classes);
                // setAccessible lets private or package-private methods found by getDeclaredMethod
                // be invoked.
                method.setAccessible(true);
                // A null receiver requires the target to be static; invoke unboxes the wrapper
                // arguments into the primitive parameters.
                method.invoke(null, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup and argument typing as callStaticMethod. Returns the target's result, boxed for
     * primitives, or null both for void targets and on any failure.
     */
    public static Object callStaticMethodWithReturn(String className, String methodName, Object... params) {
        Object result = null;
        try {
            Class clazz = Class.forName(className);
            if (params == null || params.length <= 0) {
                Method method = getMethod(clazz, methodName, null);
                method.setAccessible(true);
                result = method.invoke(null);
            } else {
                Class[] classes = new Class[params.length];
                for (int v = 0; v < params.length; v++) {
                    if (params[v] instanceof Integer) {
                        classes[v] = int.class;
                    } else if (params[v] instanceof Boolean) {
                        classes[v] = boolean.class;
                    } else if (params[v] instanceof Character) {
                        classes[v] = char.class;
                    } else if (params[v] instanceof Float) {
                        classes[v] = float.class;
                    } else if (params[v] instanceof Double) {
                        classes[v] = double.class;
                    } else if (params[v] instanceof Long) {
                        classes[v] = long.class;
                    } else if (params[v] instanceof Byte) {
                        classes[v] = byte.class;
                    } else {
                        classes[v] = params[v].getClass();
                    }
                }
                Method method = getMethod(clazz, methodName, classes);
                method.setAccessible(true);
                result = method.invoke(null, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 动态方法
    public static void callMethod(Object object, String methodName, Object... params) {
        // Lookup starts from the object's runtime class, so getDeclaredMethod sees only methods
        // declared on that exact class, and inherited ones are reached only if public. A null
        // object fails here and is caught.
        try {
            Class clazz = object.getClass();
            if (params == null || params.length <= 0) {
                Method method = getMethod(clazz, methodName, null);
                method.setAccessible(true);
                method.invoke(object);
            } else {
                Class[] classes = new Class[params.length];
                for (int v = 0; v < params.length; v++) {
                    if (params[v] instanceof Integer) {
                        classes[v] = int.class;
                    } else if (params[v] instanceof Boolean) {
                        classes[v] = boolean.class;
                    } else if (params[v] instanceof Character) {
                        classes[v] = char.class;
                    } else if (params[v] instanceof Float) {
                        classes[v] = float.class;
                    } else if (params[v] instanceof Double) {
                        classes[v] = double.class;
                    } else if (params[v] instanceof Long) {
                        classes[v] = long.class;
                    } else if (params[v] instanceof Byte) {
                        classes[v] = byte.class;
                    } else {
                        classes[v] = params[v].getClass();
                    }
                }
                Method method = getMethod(clazz, methodName, classes);
                method.setAccessible(true);
                method.invoke(object, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null result can mean a null or void return or a failure; callers cannot tell these apart.
     */
    public static Object callMethodWithReturn(Object object, String methodName, Object... params) {
        Object result = null;
        try {
            Class clazz = object.getClass();
            if (params == null || params.length <= 0) {
                Method method = getMethod(clazz, methodName, null);
                method.setAccessible(true);
                result = method.invoke(object);
            } else {
                Class[] classes = new Class[params.length];
                for (int v = 0; v < params.length; v++) {
                    if (params[v] instanceof Integer) {
                        classes[v] = int.class;
                    } else if (params[v] instanceof Boolean) {
                        classes[v] = boolean.class;
                    } else if (params[v] instanceof Character) {
                        classes[v] = char.class;
                    } else if (params[v] instanceof Float) {
                        classes[v] = float.class;
                    } else if (params[v] instanceof Double) {
                        classes[v] = double.class;
                    } else if (params[v] instanceof Long) {
                        classes[v] = long.class;
                    } else if (params[v] instanceof Byte) {
                        classes[v] = byte.class;
                    } else {
                        classes[v] = params[v].getClass();
                    }
                }
                Method method = getMethod(clazz, methodName, classes);
                method.setAccessible(true);
                result = method.invoke(object, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 静态字段
    public static Object getStaticFieldValue(String className, String fieldName) {
        try {
            Class clazz = Class.forName(className);
            Field field = getField(clazz, fieldName);
            field.setAccessible(true);
            // Primitive field values come back boxed; null is returned both for a null field and
            // on failure.
            return field.get(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setStaticFieldValue(String className, String fieldName, Object value) {
        try {
            Class clazz = Class.forName(className);
            Field field = getField(clazz, fieldName);
            field.setAccessible(true);
            // Field.set unboxes a wrapper into a primitive field; a value of the wrong type raises
            // IllegalArgumentException, which is only printed.
            field.set(null, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 动态字段
    public static Object getFieldValue(Object object, String fieldName) {
        try {
            // Because the runtime class is used, a private field declared in a superclass is not
            // found; only public inherited fields are reachable.
            Class clazz = object.getClass();
            Field field = getField(clazz, fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setFieldValue(Object object, String fieldName, Object value) {
        try {
            Class clazz = object.getClass();
            Field field = getField(clazz, fieldName);
            field.setAccessible(true);
            field.set(object, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks first among fields declared on clazz itself at any access level, then among public
     * fields including inherited ones. If both miss, NoSuchFieldException propagates to the
     * caller's catch.
     */
    private static Field getField(Class clazz, String name) throws NoSuchFieldException {
        Field field = null;

        try {
            field = clazz.getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            // The warning is logged even when the public fallback then succeeds.
            Log.w("BridgeHelper", "getDeclaredField fail : " + clazz.getName() + "." + name);
        }

        if (field == null) {
            field = clazz.getField(name);
        }

        return field;
    }

    /**
     * Mirrors getField: methods declared on clazz at any access first, then public methods
     * including inherited ones. A null or empty classes array means no parameters, and a second
     * miss throws NoSuchMethodException to the caller.
     */
    private static Method getMethod(Class clazz, String name, Class[] classes) throws NoSuchMethodException {
        Method method = null;
        try {
            if (classes == null || classes.length == 0) {
                method = clazz.getDeclaredMethod(name);
            } else {
                method = clazz.getDeclaredMethod(name, classes);
            }
        } catch (Exception e) {
            Log.w("BridgeHelper", "getDeclaredMethod fail : " + clazz.getName() + "." + name);
        }

        if (method == null) {
            if (classes == null || classes.length == 0) {
                method = clazz.getMethod(name);
            } else {
                method = clazz.getMethod(name, classes);
            }
        }

        return method;
    }

    // 支持的类型
    public static String convertToString(Object value) {
        // Null becomes an empty string. A String is returned as is, the listed wrappers use their
        // standard text via concatenation, byte arrays become a hex digest, and any other type
        // yields an empty string.
        if (value == null) return "";

        if (value instanceof String) {
            return (String) value;
        } else if (value instanceof Integer) {
            return "" + value;
        } else if (value instanceof Boolean) {
            return "" + value;
        } else if (value instanceof Character) {
            return "" + value;
        } else if (value instanceof Double) {
            return "" + value;
        } else if (value instanceof Long) {
            return "" + value;
        } else if (value instanceof Byte) {
            return "" + value;
        } else if (value instanceof byte[]) {
            return bytesMark((byte[]) value);
        }
        return "";
    }

    public static String bytesMark(byte[] bytes) {
        try {
            // The algorithm name is passed through r before lookup; if getInstance fails the
            // method returns an empty string.
            MessageDigest digest = MessageDigest.getInstance(r("ZQ0"));
            digest.update(bytes);
            return bytestoHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String bytestoHex(byte[] data) {
        if (data == null || data.length == 0) return "";
        StringBuilder out = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xFF maps the signed byte to 0..255, so byte -1 becomes 255 and gives
            // "ff" instead of "-1".
            String hex = Integer.toString(data[i] & 0xFF, 16);
            // Single-digit values are zero-padded so every byte yields two characters, e.g. 10
            // gives "a" and then "0a".
            if (hex.length() == 1) {
                hex = "0" + hex;
            }
            out.append(hex);
        }
        return out.toString().toLowerCase();
    }

    // ROT13 for letters, rotate digits by 5, swap '.' and '-'
    public static String r(final String x) {
        if (x == null || x.length() == 0) return "";

        char[] temp = new char[x.length()];
        for (int i = 0, len = x.length(); i < len; i++) {
            char c = x.charAt(i);

            // Adding 13 and wrapping by 26 makes the mapping its own inverse: 'a' becomes 'n', and
            // 'n' (110+13=123, past 'z') wraps back to 'a'.
            if ((c >= 'a') && (c <= 'z')) {
                if ((c += 13) > 'z') {
                    c -= 26;
                }
            } else if ((c >= 'A') && (c <= 'Z')) {
                if ((c += 13) > 'Z') {
                    c -= 26;
                }
            } else if ((c >= '0') && (c <= '9')) {
                // Digits shift by 5 modulo 10, also self-inverse: '7'+5 passes '9', so 10 is
                // subtracted, giving '2'.
                if ((c += 5) > '9') {
                    c -= 10;
                }
            } else if (c == '.') {
                c--;
            } else if (c == '-') {
                c++;
            }
            temp[i] = c;
        }
        return new String(temp);
    }
}
