/*
 * Drives LocalConfigSource against a ConfigStore in a temp directory. When a test needs the
 * network, it also uses a LoopbackServer serving signed config zips and a "versions" index. The
 * tests cover loading bundled assets of types 1, 2 and 3, update checks with the flag false or
 * true, merging pending ids into a load, retrying failed requests, and task results. Setup hands
 * the source's request controller to cloudConfig, and the assertions on pending ids read that same
 * controller.
 */
package com.heytap.nearx.cloudconfig.local;

import static org.junit.Assert.*;

import android.content.Context;

import com.heytap.nearx.cloudconfig.CloudConfig;
import com.heytap.nearx.cloudconfig.api.AssetFile;
import com.heytap.nearx.cloudconfig.api.ConfigRequestService;
import com.heytap.nearx.cloudconfig.bean.ConfigItem;
import com.heytap.nearx.cloudconfig.bean.StateCheck;
import com.heytap.nearx.cloudconfig.bean.TaskConfig;
import com.heytap.nearx.cloudconfig.parser.ItemParser;
import com.heytap.nearx.cloudconfig.stat.Statistics;
import com.heytap.nearx.net.NetworkClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import stubserver.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class LocalConfigSourceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private CloudConfig cloudConfig;
    private ConfigStore store;
    private LocalConfigSource source;
    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        cloudConfig = new CloudConfig(context, "", true, false);
        store = new ConfigStore(Files.createTempDirectory("store").toFile(), 3600);
        source = LocalConfigSource.Factory.create(cloudConfig, "app", 1, store, new Statistics(Map.of(), Map.of()));
        cloudConfig.requestController = source.getRequestController();
    }

    @After
    public void tearDown() {
        // Only tests that called serve have a server to stop.
        if (server != null) server.stop();
    }

    /** Serves the configs ("id,type,version", payload = id) and registers the components. */
    private void serve(String... configs) throws Exception {
        File dir = Files.createTempDirectory("server").toFile();
        server = new LoopbackServer(dir);
        String url = server.start(), versions = "";
        new File(dir, "config").mkdirs();
        for (String config : configs) {
            String[] p = config.split(",");
            // Every served zip is signed as type 2, whatever type its index line gives, with the
            // id as its payload. A fetched config's file therefore contains its id, for example
            // "fresh".
            Files.write(new File(dir, "config/" + p[0]).toPath(), TestConfigs.signed(p[0], 2, Integer.parseInt(p[2]), p[0].getBytes()));
            // Each index line reads id,type,version,url, one per config, for example
            // "fresh,2,2,<url>/config/fresh".
            versions += config + "," + url + "/config/" + p[0] + "\n";
        }
        Files.writeString(new File(dir, "config/versions").toPath(), versions);
        NetworkClient client = new NetworkClient();
        // The components are registered only inside serve; tests that skip serve run with none of
        // them registered.
        cloudConfig.registerComponent(NetworkClient.class, client);
        cloudConfig.registerComponent(ConfigRequestService.class, new ConfigRequestService(client, url));
        cloudConfig.registerComponent(ItemParser.class, new ItemParser());
    }

    private int state(String id) {
        return cloudConfig.configState(id).state();
    }

    @Test
    public void loadConfigsCopiesEachTypeAndSkipsBadOnes() throws Exception {
        serve();
        // The five assets are a valid type 1 database, a zip whose signature covers other bytes,
        // bytes that are not a zip, a valid file and a valid zip.
        List<AssetFile> assets = List.of(
                new AssetFile(TestConfigs.signed("db", 1, 1, "rows".getBytes())),
                new AssetFile(TestConfigs.signed("bad", 2, 1, "forged".getBytes(), "signed".getBytes())),
                new AssetFile("not a zip".getBytes()),
                new AssetFile(TestConfigs.signed("file", 2, 1, "text".getBytes())),
                new AssetFile(TestConfigs.signed("zip", 3, 1, TestConfigs.zip(Map.of("a.txt", "a".getBytes())))));
        List<ConfigItem> loaded = new ArrayList<>();
        // The callback collects what loaded; only the three assets that pass their checks reach
        // it.
        source.loadConfigs(context, assets, List.of("db", "bad", "file", "zip"), (items, report) -> {
            loaded.addAll(items);
            report.invoke();
            return Unit.INSTANCE;
        });
        assertEquals(3, loaded.size());
        // A type 1 config lands at store.file for its item, a type 2 at configFile, and a type 3
        // is unpacked into a directory that holds a.txt.
        assertEquals("rows", Files.readString(store.file(new ConfigItem("db", 1, 1, "")).toPath()));
        assertEquals("text", Files.readString(store.configFile("file").toPath()));
        assertTrue(new File(store.configFile("zip"), "a.txt").isFile());
        assertEquals(StateCheck.LOADED, state("zip"));
        // The rejected "bad" was among the requested ids, so it stays pending. The non-zip carries
        // no id and leaves no pending entry.
        assertEquals(List.of("bad"), source.getRequestController().pendingIds());
    }

    @Test
    public void checkUpdateFailsInForegroundAndLoadsInBackground() throws Exception {
        serve("fresh,2,2");
        // With false, the check for "fg", which the server does not list, ends FAILED. With true,
        // the listed "fresh" is downloaded and stored.
        source.checkUpdate(context, "fg", false);
        assertEquals(StateCheck.FAILED, state("fg"));
        source.checkUpdate(context, "fresh", true);
        assertEquals("fresh", Files.readString(store.configFile("fresh").toPath()));
    }

    @Test
    public void checkAndLoadMergesPendingIdsAndIsFalseOnNothing() throws Exception {
        // Without any ids and with nothing pending, checkAndLoad returns false, even before a
        // server exists.
        assertFalse(source.checkAndLoad(context, List.of()));
        serve("a,2,1", "b,2,1", "c,2,1", "d,2,1");
        source.requestConfigs(List.of("b", "c"));
        // Pending b and c merge with a and b into three distinct ids. d is served but never asked
        // for, so it is not stored.
        assertTrue(source.checkAndLoad(context, List.of("a", "b")));
        assertEquals(3, store.checkoutAll().size());
        assertNull(store.configFile("d"));
    }

    @Test
    public void requestConfigsMarksIdsPendingAndRetryFailsThemAll() {
        // This test never calls serve. The retry marks both ids FAILED and empties the pending
        // list.
        source.requestConfigs(List.of("x", "y"));
        assertEquals(Set.of("x", "y"), Set.copyOf(source.getRequestController().pendingIds()));
        source.retryFailedRequests();
        assertEquals(List.of(StateCheck.FAILED, StateCheck.FAILED), List.of(state("x"), state("y")));
        assertTrue(source.getRequestController().pendingIds().isEmpty());
    }

    @Test
    public void createTaskCommitsOrFailsItsConfig() {
        // A task's succeed marks "t" LOADED. A later task for version 4 that fails turns the same
        // id FAILED, so the state follows the latest task.
        source.createTask(new TaskConfig("t", 2, 3)).succeed(new ConfigItem("t", 2, 3, ""));
        assertEquals(StateCheck.LOADED, state("t"));
        source.createTask(new TaskConfig("t", 2, 4)).fail(-2, new IllegalStateException());
        assertEquals(StateCheck.FAILED, state("t"));
    }
}
