/*
 * Runs the script file given by the script system property under Robolectric and prints one result
 * line per call. It asserts nothing, so it passes unless reading the file or a call throws.
 */
package com.game.bridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

// 代替游戏引擎的脚本: 逐行读取 -Dscript 指定的调用文件 (方法名和字符串参数, 以制表符分隔),
// 通过反射调用 BridgeUtils, 并打印结果
@RunWith(RobolectricTestRunner.class)
public class ScriptBridgeExample {

    @Test
    public void run() throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                new FileInputStream(System.getProperty("script")), StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.isEmpty()) {
                continue;
            }
            // The limit -1 keeps trailing empty fields, so a line such as name followed by a tab
            // passes one empty string.
            String[] parts = line.split("\t", -1);
            // Every argument is passed as a String. A line holding only a method name gives an
            // empty argument array.
            Object[] args = Arrays.copyOfRange(parts, 1, parts.length, Object[].class);
            Object result = BridgeHelper.callStaticMethodWithReturn("com.game.bridge.BridgeUtils", parts[0], args);
            // Results go through convertToString, so a null result prints as an empty string.
            System.out.println(parts[0] + " -> " + BridgeHelper.convertToString(result));
        }
        reader.close();
    }
}
