/*
 * Tests the download, digest and unzip helpers of BridgeUtils end to end against a local HTTP
 * server. The server returns the sample.zip test resource at /res.zip and a 404 at /missing.zip.
 * The download helper starts a transfer and polls until the state leaves 1, so the tests read the
 * final state: 2 for done and 3 for failed. This class uses the plain JUnit runner.
 */
package com.game.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DownloadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    /**
     * The served bytes are kept so the downloaded file's digest can be checked against them.
     */
    private byte[] zip;

    @Before
    public void startServer() throws Exception {
        InputStream is = getClass().getResourceAsStream("/sample.zip");
        zip = is.readAllBytes();
        is.close();
        // Port 0 lets the system pick a free port, which is read back from getAddress when the URL
        // is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/res.zip", exchange -> {
            // The exact length is declared, so the client receives a known content length.
            exchange.sendResponseHeaders(200, zip.length);
            OutputStream os = exchange.getResponseBody();
            os.write(zip);
            os.close();
        });
        server.createContext("/missing.zip", exchange -> {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void downloadsThenChecksAndUnzipsTheFile() throws Exception {
        String path = tmp.getRoot() + "/down/res.zip";
        assertEquals(2, download("/res.zip", path));
        assertEquals(100, BridgeUtils.getDownladProgress());
        // The expected value is computed on its own with MessageDigest and bytestoHex, so it does
        // not depend on the code being tested.
        String expected = BridgeHelper.bytestoHex(MessageDigest.getInstance("MD5").digest(zip));
        assertEquals(expected, BridgeUtils.md5File(path));

        String out = tmp.getRoot() + "/out";
        assertEquals(true, BridgeUtils.unzip(path, out));
        // The sample archive is expected to contain res/version.txt holding 1.0.1.
        assertEquals(true, BridgeUtils.isDirectory(out + "/res"));
        assertEquals("1.0.1", BridgeUtils.readFile(out + "/res/version.txt"));
    }

    @Test
    public void anHttpErrorFailsTheDownload() throws Exception {
        assertEquals(3, download("/missing.zip", tmp.getRoot() + "/missing.zip"));
        // A failed download must leave no file at the target path.
        assertFalse(BridgeUtils.isExist(tmp.getRoot() + "/missing.zip"));
    }

    @Test
    public void missingFilesGiveNoResult() {
        assertFalse(BridgeUtils.unzip(tmp.getRoot() + "/none.zip", tmp.getRoot() + "/out"));
        assertEquals("", BridgeUtils.md5File(tmp.getRoot() + "/none.zip"));
    }

    @Test
    public void anEntryOutsideTheFolderFailsTheUnzip() throws Exception {
        String path = tmp.getRoot() + "/up.zip";
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(path));
        // Under out, ../up.txt resolves to the temporary root, outside the extraction folder.
        zos.putNextEntry(new ZipEntry("../up.txt"));
        zos.write("up".getBytes());
        zos.close();
        BridgeUtils.createDirectory(tmp.getRoot() + "/out");
        assertFalse(BridgeUtils.unzip(path, tmp.getRoot() + "/out"));
        // The rejected entry must not have been written anywhere.
        assertFalse(BridgeUtils.isExist(tmp.getRoot() + "/up.txt"));
    }

    @Test
    public void md5OfText() {
        // The expected value is the lowercase hex digest of the UTF-8 bytes of hello.
        assertEquals("5d41402abc4b2a76b9719d911017c592", BridgeUtils.md5("hello"));
    }

    private int download(String file, String path) throws InterruptedException {
        BridgeUtils.download("http://127.0.0.1:" + server.getAddress().getPort() + file, path);
        // Polls up to 500 times at 10 ms each, about five seconds. The state is returned even if
        // it is still 1, so a download that never finishes fails the assertion.
        for (int i = 0; i < 500 && BridgeUtils.getDownloadState() == 1; i++) {
            Thread.sleep(10);
        }
        return BridgeUtils.getDownloadState();
    }
}
