/*
 * Extracts every entry of a zip archive under a target folder, creating directories as needed, and
 * returns true only if every entry was written. Any exception stops extraction and returns false,
 * including an entry whose path lands outside the folder. Entries written before the failure stay
 * on disk.
 */
package com.game.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    // 解压zip到extPath, 全部解压成功返回true
    public static boolean unzip(String zipFilePath, String extPath) {
        try {
            ZipFile zip = new ZipFile(zipFilePath);
            // The trailing separator stops a sibling folder from passing the prefix check:
            // /tmp/out2/x starts with /tmp/out but not with /tmp/out/.
            String extDir = new File(extPath).getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(extPath, entry.getName());
                // Suppose the entry is ../up.txt and extPath is /tmp/out. The entry resolves to
                // /tmp/up.txt, which lacks the /tmp/out/ prefix, so the archive is rejected.
                if (!(file.getCanonicalPath() + File.separator).startsWith(extDir)) {
                    throw new IOException("zip entry outside " + extPath + ": " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parents are created here because an archive may list a file without listing its
                // directory, or list the directory later.
                file.getParentFile().mkdirs();
                InputStream is = zip.getInputStream(entry);
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.close();
                is.close();
            }
            zip.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
