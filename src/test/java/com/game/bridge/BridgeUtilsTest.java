/*
 * Runs BridgeUtils inside Robolectric's Android environment. The tests cover file and directory
 * helpers on a temporary folder, channel values read from system properties, and event reports
 * seen in the log. They also cover app queries and launches against a shadow package manager, and
 * installer starts seen as started activities. Each test sets up its own state; installPackage
 * registers a package with fixed version values that the assertions compare against.
 */
package com.game.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BridgeUtilsTest {

    /**
     * Each test gets a fresh root folder, which is deleted after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void managesFilesAndDirectories() {
        String dir = tmp.getRoot() + "/a/b";
        String file = dir + "/c/data.txt";
        assertTrue(BridgeUtils.createDirectory(dir));
        // Creating a directory that already exists still returns true.
        assertTrue(BridgeUtils.createDirectory(dir));
        assertTrue(BridgeUtils.isDirectory(dir));

        // Only a/b exists at this point, so the write must create the missing folder c. The
        // non-ASCII text checks that it round-trips.
        BridgeUtils.writeFile(file, "存档 1");
        assertEquals("存档 1", BridgeUtils.readFile(file));
        assertTrue(BridgeUtils.isFile(file));
        assertFalse(BridgeUtils.isDirectory(file));
        // A missing file and a directory both read as an empty string.
        assertEquals("", BridgeUtils.readFile(dir + "/missing.txt"));
        assertEquals("", BridgeUtils.readFile(dir));

        BridgeUtils.removeFile(file);
        assertFalse(BridgeUtils.isExist(file));
        // The file is written again so that removeDirectory has to delete a tree that is not
        // empty.
        BridgeUtils.writeFile(file, "x");
        BridgeUtils.removeDirectory(tmp.getRoot() + "/a");
        assertFalse(BridgeUtils.isExist(tmp.getRoot() + "/a"));
        assertFalse(BridgeUtils.isFile(file));
    }

    @Test
    public void readsChannelFromSettings() {
        // The channel SDK reads these properties. They are cleared in finally so later code sees
        // no channel even if an assertion fails.
        System.setProperty("jysdk.platform", "huawei");
        System.setProperty("jysdk.subChannel", "hw_01");
        try {
            assertEquals("huawei", BridgeUtils.getChannel());
            assertEquals("hw_01", BridgeUtils.getSubChannel());
        } finally {
            System.clearProperty("jysdk.platform");
            System.clearProperty("jysdk.subChannel");
        }
        // With the properties unset, the channel is an empty string.
        assertEquals("", BridgeUtils.getChannel());
    }

    @Test
    public void reportsEventsWithTheirParameters() {
        // The numeric level 3 is expected to appear as the text level=3.
        BridgeUtils.trackEvent("level_up", "{\"level\":3,\"stage\":\"boss\"}");
        // Malformed JSON still reports the event, with no parameters.
        BridgeUtils.trackEvent("broken", "{oops");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("JYSDK");
        assertEquals(2, logs.size());
        String first = logs.get(0).msg;
        // The order of a HashMap is unspecified, so the first message is checked with contains.
        // The second can be matched exactly because its map is empty.
        assertTrue(first, first.contains("level_up") && first.contains("level=3") && first.contains("stage=boss"));
        assertEquals("onEvent broken {}", logs.get(1).msg);
    }

    @Test
    public void answersForInstalledApps() {
        installPackage("com.example.game");
        assertEquals("2.3.1", BridgeUtils.getAppVerion("com.example.game"));
        assertEquals(231, BridgeUtils.getAppVersionCode("com.example.game"));
        assertTrue(BridgeUtils.isAppInstalled("com.example.game"));
        // The installed list is joined with commas and may hold other packages, so the test only
        // checks membership.
        assertTrue(Arrays.asList(BridgeUtils.getInstallApps().split(",")).contains("com.example.game"));

        // An unknown package yields "", 0 and false instead of an exception.
        assertEquals("", BridgeUtils.getAppVerion("com.example.none"));
        assertEquals(0, BridgeUtils.getAppVersionCode("com.example.none"));
        assertFalse(BridgeUtils.isAppInstalled("com.example.none"));
    }

    @Test
    public void installStartsTheSystemInstallerForAnExistingFile() throws Exception {
        File apk = tmp.newFile("game.apk");
        // A path with no file behind it starts no activity.
        BridgeUtils.install(tmp.getRoot() + "/missing.apk");
        assertNull(shadowOf(application()).getNextStartedActivity());

        BridgeUtils.install(apk.getPath());
        Intent intent = shadowOf(application()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The data is a file URI built from the APK path, with the package archive MIME type.
        assertEquals(Uri.fromFile(apk), intent.getData());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
        // not an activity, such as the application.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void launchAppStartsTheLauncherActivity() {
        ShadowPackageManager pm = installPackage("com.example.game");
        ComponentName main = new ComponentName("com.example.game", "com.example.game.MainActivity");
        // The activity and its MAIN/LAUNCHER filter give the package a launcher entry to resolve.
        // Without them the launch would find no activity.
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);

        // A package that is not installed starts nothing.
        BridgeUtils.launchApp("com.example.none");
        assertNull(shadowOf(application()).getNextStartedActivity());
        BridgeUtils.launchApp("com.example.game");
        Intent intent = shadowOf(application()).getNextStartedActivity();
        assertEquals(main, intent.getComponent());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    private static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Every package registered here gets version 2.3.1 and code 231, the values the assertions
     * expect.
     */
    private static ShadowPackageManager installPackage(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "2.3.1";
        info.versionCode = 231;
        ShadowPackageManager pm = shadowOf(application().getPackageManager());
        pm.installPackage(info);
        return pm;
    }
}
