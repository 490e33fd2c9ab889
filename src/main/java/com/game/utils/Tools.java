/*
 * Makes digest strings with BridgeHelper.bytesMark, for text encoded as UTF-8 and for the whole
 * contents of a file.
 */
package com.game.utils;

import com.game.bridge.BridgeHelper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

public class Tools {

    // 字符串md5
    public static String md5(final String text) {
        return BridgeHelper.bytesMark(text.getBytes(StandardCharsets.UTF_8));
    }

    // 文件md5, 文件不存在时返回空串
    public static String md5File(final String filePath) {
        File file = new File(filePath);
        // A missing path or a directory returns "" without opening anything.
        if (!file.isFile()) {
            return "";
        }
        try {
            DataInputStream dis = new DataInputStream(new FileInputStream(file));
            byte[] bytes = new byte[(int) file.length()];
            dis.readFully(bytes);
            dis.close();
            return BridgeHelper.bytesMark(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A read error also gives "", the same as a missing file.
        return "";
    }
}
