package example;

import android.content.Context;

import com.heytap.nearx.cloudconfig.CloudConfig;
import com.heytap.nearx.cloudconfig.api.AssetFile;
import com.heytap.nearx.cloudconfig.api.ConfigRequestService;
import com.heytap.nearx.cloudconfig.bean.ConfigItem;
import com.heytap.nearx.cloudconfig.local.ConfigStore;
import com.heytap.nearx.cloudconfig.local.LocalConfigSource;
import com.heytap.nearx.cloudconfig.local.TestConfigs;
import com.heytap.nearx.cloudconfig.parser.ItemParser;
import com.heytap.nearx.cloudconfig.stat.Statistics;
import com.heytap.nearx.net.NetworkClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import stubserver.LoopbackServer;

/** The host's part of the local cloud config: loads signed asset configs, then an update from the config server. */
@RunWith(RobolectricTestRunner.class)
public class CloudConfigExample {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File serverDir = Files.createTempDirectory("config-server").toFile();
        LoopbackServer server = new LoopbackServer(serverDir);
        String url = server.start();
        NetworkClient networkClient = new NetworkClient();
        CloudConfig cloudConfig = new CloudConfig(context, "", true, false);
        cloudConfig.registerComponent(NetworkClient.class, networkClient);
        cloudConfig.registerComponent(ConfigRequestService.class, new ConfigRequestService(networkClient, url));
        cloudConfig.registerComponent(ItemParser.class, new ItemParser());
        ConfigStore store = new ConfigStore(new File(context.getFilesDir(), "cloudconfig"), 3600);
        LocalConfigSource source = LocalConfigSource.Factory.create(cloudConfig, "example", 1, store,
                new Statistics(Map.of("app", "example"), Map.of()));
        cloudConfig.requestController = source.getRequestController();

        byte[] hosts = TestConfigs.database(new File(context.getCacheDir(), "hosts.db"), List.of(
                Map.of("host", "game.example", "ip", "127.0.0.1"), Map.of("host", "ads.example", "ip", "127.0.0.2")));
        byte[] skins = TestConfigs.zip(Map.of("red.txt", "red".getBytes(), "blue.txt", "blue".getBytes()));
        List<AssetFile> assets = Arrays.asList(
                new AssetFile(TestConfigs.signed("hosts", 1, 1, hosts)),
                new AssetFile(TestConfigs.signed("notice", 2, 1, "Welcome!".getBytes())),
                new AssetFile(TestConfigs.signed("skins", 3, 1, skins)),
                new AssetFile(TestConfigs.signed("forged", 2, 1, "Forged notice".getBytes(), "Signed notice".getBytes())));
        System.out.println("== Loading 4 asset configs; forged carries the signature of other content");
        List<String> ids = List.of("hosts", "notice", "skins", "forged");
        source.loadConfigs(context, assets, ids, (items, reportLoaded) -> {
            System.out.println("Loaded from assets: " + items);
            System.out.println("Rejected (signature check failed): "
                    + ids.stream().filter(id -> items.stream().noneMatch(item -> item.getId().equals(id))).toList());
            reportLoaded.invoke();
            return Unit.INSTANCE;
        });
        cloudConfig.setInitialized(true);
        printStore(store);

        new File(serverDir, "config").mkdirs();
        Files.write(new File(serverDir, "config/notice-2.zip").toPath(),
                TestConfigs.signed("notice", 2, 2, "Welcome back, this is version 2!".getBytes()));
        Files.writeString(new File(serverDir, "config/versions").toPath(), "notice,2,2," + url + "/config/notice-2.zip\n");
        System.out.println("== Checking for an update of notice; the config server at " + url + " holds version 2");
        source.checkUpdate(context, "notice", true);
        printStore(store);
        server.stop();
    }

    private void printStore(ConfigStore store) throws Exception {
        for (ConfigItem item : store.checkoutAll()) {
            File file = store.file(item);
            String content = item.getType() == 1 ? "SQLite database of " + file.length() + " bytes"
                    : item.getType() == 2 ? "\"" + Files.readString(file.toPath()) + "\""
                    : Arrays.toString(file.list());
            System.out.println("Store holds " + item.getId() + " (type " + item.getType() + ") version " + item.getVersion() + ": " + content);
        }
    }
}
