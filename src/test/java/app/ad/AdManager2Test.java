/*
 * Each test writes a response file under the temporary game folder, which the loopback server set
 * as AdConfig.serverUrl serves at the matching path, then calls a fetch or login thread's run() on
 * the test thread and checks AdManager2's statics or this instance's ctrls. setUp resets sdkReady
 * and userData since static state would carry over between tests.
 */
package app.ad;

import static org.junit.Assert.*;

import com.heygame.data.UrlData;
import com.heygame.data.UserData;
import com.shiny.config.AdConfig;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import app.common.ParamEncoder;
import stubserver.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class AdManager2Test {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LoopbackServer server;
    private final AdManager2 config = new AdManager2();

    @Before
    public void setUp() throws Exception {
        // serve writes into game, so the folder must exist before any test serves a file.
        new File(folder.getRoot(), "game").mkdir();
        server = new LoopbackServer(folder.getRoot());
        AdConfig.serverUrl = server.start();
        AdManager2.sdkReady = false;
        AdManager2.userData = new UserData();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void serve(String name, String body) throws Exception {
        Files.write(new File(folder.getRoot(), "game/" + name).toPath(), body.getBytes());
    }

    private void fetchSwitch(String data) throws Exception {
        serve("switch", data);
        // run() instead of start() keeps the fetch on the test thread, so it is done before the
        // assertion.
        new ConfigFetchThread(config, AdConfig.serverUrl + "/game/switch").run();
    }

    private void fetchKeyValues(String data) throws Exception {
        serve("keyvalues", "{\"code\":0,\"data\":" + data + "}");
        new KeyValueFetchThread(config, AdConfig.serverUrl + "/game/keyvalues").run();
    }

    @Test
    public void switchFetchSetsSdkReady() throws Exception {
        // Code 0 with tickSwProtErrOnoff 1 sets sdkReady; switchOffOrBadCodeLeavesSdkNotReady
        // changes either one and it stays false.
        fetchSwitch("{\"code\":0,\"data\":{\"switch\":1,\"tickSwProtErrOnoff\":1}}");
        assertTrue(AdManager2.sdkReady);
    }

    @Test
    public void keyValueFetchAppliesCtrls() throws Exception {
        fetchKeyValues("[{\"keyName\":\"timedShowInsertCtrl\",\"keyValue\":\"1|2|60\"},"
                + "{\"keyName\":\"firstLevelInsertCtrl\",\"keyValue\":\"3|2|2\"}]");
        assertTrue(config.timedShowInsertCtrl.isEnabled());
        assertEquals("1|2|60", config.timedShowInsertCtrl.toString());
        assertEquals("3|2|2", config.firstLevelInsertCtrl.toString());
        // secondLevelInsertCtrl is not in the response, so it keeps 20|5|1.
        assertEquals("20|5|1", config.secondLevelInsertCtrl.toString());
    }

    @Test
    public void loginFillsUserData() throws Exception {
        serve("login", "{\"flag\":2,\"prov\":\"P\",\"city\":\"C\"}");
        new LoginRequestThread(new UrlData("app", "pkg", "d/1")).run();
        // The uid carries the device id d/1, then flag, prov and city follow, joined by bars.
        assertEquals("uid-d/1|2|P|C", AdManager2.userData.toString());
    }

    @Test
    public void switchOffOrBadCodeLeavesSdkNotReady() throws Exception {
        fetchSwitch("{\"code\":0,\"data\":{\"switch\":1,\"tickSwProtErrOnoff\":0}}");
        assertFalse(AdManager2.sdkReady);
        fetchSwitch("{\"code\":1,\"data\":{\"switch\":1,\"tickSwProtErrOnoff\":1}}");
        assertFalse(AdManager2.sdkReady);
    }

    @Test
    public void badKeyValueItemKeepsEarlierEntriesAndSkipsApply() throws Exception {
        fetchKeyValues("[{\"keyName\":\"insertAdCtrl\",\"keyValue\":\"1|700\"},5,"
                + "{\"keyName\":\"splashLevelCtrl\",\"keyValue\":\"1|7\"}]");
        // Parsing stops at the bare 5: the entry before it is kept in configMap, the one after is
        // not stored, and insertAdCtrl stays closed because the apply step is skipped.
        assertEquals("1|700", config.configMap.get("insertAdCtrl"));
        assertFalse(config.configMap.containsKey("splashLevelCtrl"));
        assertFalse(config.insertAdCtrl.isOpen());
    }

    @Test
    public void failedGetGivesNullAfterRetries() {
        String missing = AdConfig.serverUrl + "/game/switch";
        // Nothing is served at this path, so httpGet gives null after its retries and the fetch
        // leaves jsonObject null and sdkReady false.
        assertNull(ParamEncoder.httpGet(missing));
        new ConfigFetchThread(config, missing).run();
        assertNull(config.jsonObject);
        assertFalse(AdManager2.sdkReady);
    }
}
