package com.game.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BridgeUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void managesFilesAndDirectories() {
        String dir = tmp.getRoot() + "/a/b";
        String file = dir + "/c/data.txt";
        assertTrue(BridgeUtils.createDirectory(dir));
        assertTrue(BridgeUtils.createDirectory(dir));
        assertTrue(BridgeUtils.isDirectory(dir));

        BridgeUtils.writeFile(file, "存档 1");
        assertEquals("存档 1", BridgeUtils.readFile(file));
        assertTrue(BridgeUtils.isFile(file));
        assertFalse(BridgeUtils.isDirectory(file));
        assertEquals("", BridgeUtils.readFile(dir + "/missing.txt"));
        assertEquals("", BridgeUtils.readFile(dir));

        BridgeUtils.removeFile(file);
        assertFalse(BridgeUtils.isExist(file));
        BridgeUtils.writeFile(file, "x");
        BridgeUtils.removeDirectory(tmp.getRoot() + "/a");
        assertFalse(BridgeUtils.isExist(tmp.getRoot() + "/a"));
        assertFalse(BridgeUtils.isFile(file));
    }

    @Test
    public void readsChannelFromSettings() {
        System.setProperty("jysdk.platform", "huawei");
        System.setProperty("jysdk.subChannel", "hw_01");
        try {
            assertEquals("huawei", BridgeUtils.getChannel());
            assertEquals("hw_01", BridgeUtils.getSubChannel());
        } finally {
            System.clearProperty("jysdk.platform");
            System.clearProperty("jysdk.subChannel");
        }
        assertEquals("", BridgeUtils.getChannel());
    }

    @Test
    public void reportsEventsWithTheirParameters() {
        BridgeUtils.trackEvent("level_up", "{\"level\":3,\"stage\":\"boss\"}");
        BridgeUtils.trackEvent("broken", "{oops");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("JYSDK");
        assertEquals(2, logs.size());
        String first = logs.get(0).msg;
        assertTrue(first, first.contains("level_up") && first.contains("level=3") && first.contains("stage=boss"));
        assertEquals("onEvent broken {}", logs.get(1).msg);
    }
}
