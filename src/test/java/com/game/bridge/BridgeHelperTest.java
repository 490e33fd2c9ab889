/*
 * Tests the reflection helpers of BridgeHelper against the nested Target class. They call static
 * and instance methods with primitive, boxed and String arguments, read and write fields, and
 * expect null for unknown names. They also check the fallback to public members inherited from
 * Base and the conversion of results to strings. Target's members are private, so the passing
 * tests show the helpers reach non-public declarations.
 */
package com.game.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BridgeHelperTest {

    /**
     * Base's public members are reached only through inheritance, which tests the fallback path.
     */
    public static class Base {
        public String tag = "base";

        public String hello() {
            return "hello " + tag;
        }
    }

    public static class Target extends Base {
        private static int total;
        private int count;

        /**
         * The parameters are int and long, so the boxed 2 and 3L passed in must match the
         * primitive types.
         */
        private static long add(int a, long b) {
            return a + b;
        }

        private static void setTotal(int value) {
            total = value;
        }

        private String repeat(String text, boolean twice) {
            return twice ? text + text : text;
        }

        private void increase(char step) {
            // Passing '4' adds '4' - '0', which is 4.
            count += step - '0';
        }
    }

    /**
     * getName gives the binary name of the nested class, with $ before Target, which is what a
     * class lookup by name needs.
     */
    private static final String TARGET = Target.class.getName();

    @Test
    public void callsStaticMethodsWithPrimitiveParameters() {
        assertEquals(5L, BridgeHelper.callStaticMethodWithReturn(TARGET, "add", 2, 3L));
        BridgeHelper.callStaticMethod(TARGET, "setTotal", 7);
        assertEquals(7, Target.total);
        // An unknown method name gives null instead of throwing.
        assertNull(BridgeHelper.callStaticMethodWithReturn(TARGET, "missing", 1));
    }

    @Test
    public void callsInstanceMethods() {
        Target target = new Target();
        assertEquals("abab", BridgeHelper.callMethodWithReturn(target, "repeat", "ab", true));
        BridgeHelper.callMethod(target, "increase", '4');
        assertEquals(4, target.count);
        assertNull(BridgeHelper.callMethodWithReturn(target, "missing"));
    }

    @Test
    public void readsAndWritesStaticAndInstanceFields() {
        BridgeHelper.setStaticFieldValue(TARGET, "total", 9);
        // The getter returns a boxed Integer, which equals the autoboxed 9.
        assertEquals(9, BridgeHelper.getStaticFieldValue(TARGET, "total"));
        Target target = new Target();
        BridgeHelper.setFieldValue(target, "count", 3);
        assertEquals(3, BridgeHelper.getFieldValue(target, "count"));
        assertNull(BridgeHelper.getFieldValue(target, "missing"));
    }

    @Test
    public void fallsBackToInheritedPublicMembers() {
        Target target = new Target();
        BridgeHelper.setFieldValue(target, "tag", "child");
        assertEquals("child", BridgeHelper.getFieldValue(target, "tag"));
        assertEquals("hello child", BridgeHelper.callMethodWithReturn(target, "hello"));
        // Using the inherited fallback writes at least one log entry under the tag BridgeHelper.
        assertFalse(ShadowLog.getLogsForTag("BridgeHelper").isEmpty());
    }

    @Test
    public void convertsSupportedTypesToString() {
        assertEquals("", BridgeHelper.convertToString(null));
        assertEquals("text", BridgeHelper.convertToString("text"));
        assertEquals("42", BridgeHelper.convertToString(42));
        assertEquals("true", BridgeHelper.convertToString(true));
        assertEquals("c", BridgeHelper.convertToString('c'));
        assertEquals("1.5", BridgeHelper.convertToString(1.5d));
        assertEquals("9", BridgeHelper.convertToString(9L));
        // A byte stays signed, so -1 prints as -1 and not 255.
        assertEquals("-1", BridgeHelper.convertToString((byte) -1));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", BridgeHelper.convertToString("abc".getBytes()));
        // A float is not among the handled types and converts to an empty string.
        assertEquals("", BridgeHelper.convertToString(1.5f));
        // Each byte becomes two lowercase hex digits with the leading zero kept: 0x0f gives 0f and
        // 0xa0 gives a0.
        assertEquals("0fa0", BridgeHelper.bytestoHex(new byte[]{0x0f, (byte) 0xa0}));
        assertEquals("", BridgeHelper.bytestoHex(new byte[0]));
    }

    @Test
    public void rotatesLettersDigitsAndSwapsDotDash() {
        assertEquals("MD5", BridgeHelper.r("ZQ0"));
        // Letters shift by 13 with wraparound (a to n, Z to M), digits shift by 5 (9 to 4), and
        // dot and dash trade places.
        assertEquals("nM-.4", BridgeHelper.r("aZ.-9"));
        assertEquals("", BridgeHelper.r(null));
    }
}
