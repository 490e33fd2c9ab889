/*
 * Static entry points group file-system helpers, delegations for download, unzip, hashing and
 * event tracking, channel lookups, and installed-package queries, install and launch. Android
 * calls go through getContext, which fetches the running Application reflectively via
 * BridgeHelper, so no Context has to be passed in. Many failures are printed and turned into
 * empty, zero, false or null results.
 */
package com.game.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.game.track.TrackEvent;
import com.game.utils.HotResManager;
import com.game.utils.Tools;
import com.game.utils.ZipUtils;
import com.jygame.sdk.JYSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

public class BridgeUtils {

    // 创建一个目录, 创建成功或者已经存在的时候,返回true; 否则,返回false;
    public static boolean createDirectory(String filePath) {
        File file = new File(filePath);
        // An existing path returns true even when it is a regular file rather than a directory.
        if (file.exists()) {
            return true;
        }
        return file.mkdirs();
    }

    // 删除目录
    public static void removeDirectory(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }

        // 尝试获取目录下的文件
        if (file.isDirectory()) {
            File[] list = file.listFiles();
            if (list != null) {
                for (File f : list) {
                    removeDirectory(f.getAbsolutePath());
                }
            }
        }

        // 删除目录
        file.delete();
    }

    // 删除文件
    public static void removeFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }

        file.delete();
    }

    // 读取文件内容
    public static String readFile(String filePath) {
        File file = new File(filePath);
        String ret = "";
        if (file.exists() && file.isFile()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                // The buffer is sized from available(), which for a local file is its remaining
                // length; a missing path or any read error leaves the result empty.
                byte[] bytes = new byte[fis.available()];
                fis.read(bytes);
                fis.close();
                ret = new String(bytes, StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    // 写文件
    public static void writeFile(String filePath, String value) {
        File file = new File(filePath);
        // Any existing file is deleted first and missing parent directories are created, so the
        // write starts a new file.
        if (file.exists()) {
            file.delete();
        }

        File fp = file.getParentFile();
        if (!fp.exists()) {
            fp.mkdirs();
        }

        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(value.getBytes(StandardCharsets.UTF_8));
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 检查文件是否存在
    public static boolean isExist(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    // 检查是否为目录
    public static boolean isDirectory(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        return file.isDirectory();
    }

    // 检查是否为文件
    public static boolean isFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        return file.isFile();
    }

    // 下载文件
    public static void download(String url, String path) {
        // Progress and state are not kept here; getDownladProgress and getDownloadState read them
        // from HotResManager.
        HotResManager.down(url, path);
    }

    // 下载进度
    public static int getDownladProgress() {
        return HotResManager.getProgress();
    }

    // 下载状态
    public static int getDownloadState() {
        return HotResManager.getState();
    }

    // 解压文件
    public static boolean unzip(String zipFilePath, String extPath) {
        return ZipUtils.unzip(zipFilePath, extPath);
    }

    // md5
    public static String md5(final String text) {
        return Tools.md5(text);
    }

    // 文件md5
    public static String md5File(final String filePath) {
        return Tools.md5File(filePath);
    }

    // 埋点
    public static void trackEvent(String eventName, String eventConfig) {
        TrackEvent.onEvent(eventName, eventConfig);
    }

    // 获取渠道名
    public static String getChannel() {
        return JYSDK.getPlatform();
    }

    // 获取子渠道名
    public static String getSubChannel() {
        return JYSDK.getSubChannel();
    }

    // 获取安装版本
    public static String getAppVerion(String packName) {
        PackageInfo info = getPackageInfo(packName);
        // An uninstalled package gives an empty string here and 0 in getAppVersionCode, since
        // getPackageInfo returns null.
        return info == null ? "" : info.versionName;
    }

    // 获取安装版本号
    public static int getAppVersionCode(String packName) {
        PackageInfo info = getPackageInfo(packName);
        return info == null ? 0 : info.versionCode;
    }

    // 获取已经安装的应用名
    public static String getInstallApps() {
        StringBuilder names = new StringBuilder();
        // Package names are joined with a comma added before every name but the first, e.g.
        // "a.b,c.d", with no trailing comma.
        for (PackageInfo info : getContext().getPackageManager().getInstalledPackages(0)) {
            if (names.length() > 0) {
                names.append(",");
            }
            names.append(info.packageName);
        }
        return names.toString();
    }

    // 安装应用
    public static void install(String apkFilePath) {
        File file = new File(apkFilePath);
        if (!file.exists()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file goes in as a file URI with the APK MIME type so the system package installer
        // can handle it.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK is required because the activity is started from an Application context, not
        // from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    // 应用是否安装
    public static boolean isAppInstalled(String packName) {
        return getPackageInfo(packName) != null;
    }

    // 启动应用
    public static void launchApp(String packName) {
        Context context = getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packName);
        // getLaunchIntentForPackage returns null for a missing package or one without a launcher
        // entry, and the call then does nothing.
        if (intent == null) {
            return;
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 获取当前运行的Application
    private static Context getContext() {
        // currentApplication is a static framework method reached by reflection; if the call fails
        // the result is null.
        return (Context) BridgeHelper.callStaticMethodWithReturn("android.app.ActivityThread", "currentApplication");
    }

    // 获取应用信息, 未安装时返回null
    private static PackageInfo getPackageInfo(String packName) {
        try {
            // A missing package throws NameNotFoundException, caught here so isAppInstalled can
            // treat null as not installed.
            return getContext().getPackageManager().getPackageInfo(packName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
