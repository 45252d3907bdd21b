/*
 * Runs the cloud config library's host-side flow against a loopback config server and prints each
 * result. A CloudConfig gets its network, request and parser components, then a LocalConfigSource
 * over a ConfigStore becomes its request controller. Four signed asset configs are loaded into
 * that store and then queried and watched. Version 2 of two configs is written into the server
 * directory, and an update check sends them to the subscribers. Last, the CountryCode parameter
 * handler fills a request three ways. The store and cloudConfig are shared by every step, and each
 * subscription is made before checkUpdate so the update's events reach it.
 */
package example;

import android.content.Context;

import com.heytap.nearx.cloudconfig.CloudConfig;
import com.heytap.nearx.cloudconfig.annotation.CountryCode;
import com.heytap.nearx.cloudconfig.api.AssetFile;
import com.heytap.nearx.cloudconfig.api.ConfigRequestService;
import com.heytap.nearx.cloudconfig.api.EntityConverter;
import com.heytap.nearx.cloudconfig.bean.ConfigItem;
import com.heytap.nearx.cloudconfig.bean.CoreEntity;
import com.heytap.nearx.cloudconfig.bean.RequestBuilder;
import com.heytap.nearx.cloudconfig.local.ConfigStore;
import com.heytap.nearx.cloudconfig.local.LocalConfigSource;
import com.heytap.nearx.cloudconfig.local.TestConfigs;
import com.heytap.nearx.cloudconfig.observable.AreaHostParamHandler;
import com.heytap.nearx.cloudconfig.observable.CoreEntityProvider;
import com.heytap.nearx.cloudconfig.observable.FileConfigService;
import com.heytap.nearx.cloudconfig.observable.FileProvider;
import com.heytap.nearx.cloudconfig.observable.Observable;
import com.heytap.nearx.cloudconfig.parser.ItemParser;
import com.heytap.nearx.cloudconfig.stat.Statistics;
import com.heytap.nearx.cloudconfig.stream.ConfigEmitter;
import com.heytap.nearx.net.NetworkClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import stubserver.LoopbackServer;

/**
 * The host's part of the cloud config: loads signed asset configs, queries and watches them, then
 * takes an update from the config server, and fills country codes.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudConfigExample {

    interface HostApi {
        void hosts(@CountryCode(fieldName = "region") String countryCode);
    }

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The server's root directory: a file written later under serverDir/config is served at
        // url + "/config/<name>".
        File serverDir = Files.createTempDirectory("config-server").toFile();
        LoopbackServer server = new LoopbackServer(serverDir);
        String url = server.start();
        NetworkClient networkClient = new NetworkClient();
        // The second argument is the region code. It is empty here, and the last step of run()
        // varies it.
        CloudConfig cloudConfig = new CloudConfig(context, "", true, false);
        cloudConfig.registerComponent(NetworkClient.class, networkClient);
        // The request service is bound to the loopback url, so the update checks below ask this
        // server.
        cloudConfig.registerComponent(ConfigRequestService.class, new ConfigRequestService(networkClient, url));
        cloudConfig.registerComponent(ItemParser.class, new ItemParser());
        ConfigStore store = new ConfigStore(new File(context.getFilesDir(), "cloudconfig"), 3600);
        LocalConfigSource source = LocalConfigSource.Factory.create(cloudConfig, "example", 1, store,
                new Statistics(Map.of("app", "example"), Map.of()));
        // From here on, cloudConfig sends its config requests through the source's controller.
        cloudConfig.requestController = source.getRequestController();

        // Two rows. The later query by host picks only the game.example row, and version 2 of this
        // config keeps game.example with a new ip.
        byte[] hosts = TestConfigs.database(new File(context.getCacheDir(), "hosts.db"), List.of(
                Map.of("host", "game.example", "ip", "127.0.0.1"), Map.of("host", "ads.example", "ip", "127.0.0.2")));
        byte[] skins = TestConfigs.zip(Map.of("red.txt", "red".getBytes(), "blue.txt", "blue".getBytes()));
        // The arguments are id, type, version and content. The types are read back in printStore:
        // 1 is a database, 2 is text, and anything else is listed as a directory. The forged entry
        // is signed over different bytes than it carries.
        List<AssetFile> assets = Arrays.asList(
                new AssetFile(TestConfigs.signed("hosts", 1, 1, hosts)),
                new AssetFile(TestConfigs.signed("notice", 2, 1, "Welcome!".getBytes())),
                new AssetFile(TestConfigs.signed("skins", 3, 1, skins)),
                new AssetFile(TestConfigs.signed("forged", 2, 1, "Forged notice".getBytes(), "Signed notice".getBytes())));
        System.out.println("== Loading 4 asset configs; forged carries the signature of other content");
        List<String> ids = List.of("hosts", "notice", "skins", "forged");
        // The callback gets the items that passed. Rejected ids are those with no loaded item of
        // the same id, so if only forged fails this prints [forged].
        source.loadConfigs(context, assets, ids, (items, reportLoaded) -> {
            System.out.println("Loaded from assets: " + items);
            System.out.println("Rejected (signature check failed): "
                    + ids.stream().filter(id -> items.stream().noneMatch(item -> item.getId().equals(id))).toList());
            reportLoaded.invoke();
            // The Kotlin callback type expects Unit, so the Java lambda returns Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        cloudConfig.setInitialized(true);
        printStore(store);

        System.out.println("== Queries of the hosts database config, and a watch on the notice file config");
        cloudConfig.registerEntityProvider("hosts", new CoreEntityProvider(store, "hosts"));
        cloudConfig.registerConverter(CoreEntity.class, "hosts", (EntityConverter<CoreEntity, String>) row ->
                row.getColumns().get("host") + " -> " + row.getColumns().get("ip"));
        RequestBuilder gameHost = new RequestBuilder("hosts", "");
        // The host parameter limits the rows, so this query prints only the game.example row.
        gameHost.putParam("host", "game.example");
        System.out.println("Observable, hosts where host = game.example: "
                + Observable.Companion.<Object>create(cloudConfig, "hosts", false).query(gameHost, (builder, rows) -> rows));
        // The subscriber callbacks hand results to the test thread through these queues. poll
        // waits up to 5 seconds and gives null if nothing came.
        BlockingQueue<Object> hostEvents = new LinkedBlockingQueue<>(), noticeChanges = new LinkedBlockingQueue<>();
        ConfigEmitter<Object> allHosts = Observable.Companion.<Object>create(cloudConfig, "hosts", true)
                .query(new RequestBuilder("hosts", ""), (builder, rows) -> rows);
        // Rows and errors both go into hostEvents, so each poll shows whichever arrived.
        allHosts.subscribe(rows -> { hostEvents.add(rows); return Unit.INSTANCE; }, e -> { hostEvents.add(e); return Unit.INSTANCE; });
        System.out.println("ConfigObservable, all hosts before the update: " + hostEvents.poll(5, TimeUnit.SECONDS));
        FileConfigService fileService = new FileConfigService(cloudConfig, cloudConfig.logger());
        // The notice watch and its subscription come before checkUpdate, so the version 2 file
        // arrives in noticeChanges.
        fileService.watchProvider(new FileProvider(store, "notice", cloudConfig.configState("notice")));
        fileService.observe("notice").subscribe(file -> { noticeChanges.add(file); return Unit.INSTANCE; }, e -> Unit.INSTANCE);

        new File(serverDir, "config").mkdirs();
        Files.write(new File(serverDir, "config/notice-2.zip").toPath(),
                TestConfigs.signed("notice", 2, 2, "Welcome back, this is version 2!".getBytes()));
        byte[] hosts2 = TestConfigs.database(new File(context.getCacheDir(), "hosts2.db"), List.of(
                Map.of("host", "game.example", "ip", "127.0.0.3")));
        Files.write(new File(serverDir, "config/hosts-2.zip").toPath(), TestConfigs.signed("hosts", 1, 2, hosts2));
        // One line per config: id, type, version and download url, for example
        // "notice,2,2,<url>/config/notice-2.zip".
        Files.writeString(new File(serverDir, "config/versions").toPath(), "notice,2,2," + url + "/config/notice-2.zip\n"
                + "hosts,1,2," + url + "/config/hosts-2.zip\n");
        System.out.println("== Checking for updates of notice and hosts; the config server at " + url + " holds version 2 of both");
        source.checkUpdate(context, "notice", true);
        source.checkUpdate(context, "hosts", true);
        printStore(store);
        File notice = (File) noticeChanges.poll(5, TimeUnit.SECONDS);
        System.out.println("FileConfigService, notice changed: " + notice.getName() + " \"" + Files.readString(notice.toPath()) + "\"");
        System.out.println("ConfigObservable, all hosts after the update: " + hostEvents.poll(5, TimeUnit.SECONDS));
        // The subscription is disposed before the server stops.
        allHosts.dispose();
        server.stop();

        System.out.println("== Country codes filled into a request by the CountryCode parameter's handler");
        Method method = HostApi.class.getDeclaredMethod("hosts", String.class);
        // Each triple is region code, argument and label. "" with "us" takes the argument. "oc"
        // with null takes the region code. "" with null falls back to the locale.
        for (String[] regionArgumentAndSource : new String[][]{{"", "us", "the argument"}, {"oc", null, "the region code, OC as CN"}, {"", null, "the locale"}}) {
            RequestBuilder request = new RequestBuilder("hosts", "hosts.example");
            // A new CloudConfig per case carries that case's region code.
            // getParameterAnnotations()[0][0] is the parameter's CountryCode annotation.
            AreaHostParamHandler.Companion.getFactory().<String>create(new CloudConfig(context, regionArgumentAndSource[0], true, false),
                    method, 0, String.class, method.getParameterAnnotations()[0], method.getParameterAnnotations()[0][0])
                    .apply(request, regionArgumentAndSource[1]);
            System.out.println("From " + regionArgumentAndSource[2] + ": " + request);
        }
    }

    private void printStore(ConfigStore store) throws Exception {
        for (ConfigItem item : store.checkoutAll()) {
            File file = store.file(item);
            // Type 1 prints the database size, type 2 prints the text, and any other type lists
            // the file's directory entries.
            String content = item.getType() == 1 ? "SQLite database of " + file.length() + " bytes"
                    : item.getType() == 2 ? "\"" + Files.readString(file.toPath()) + "\""
                    : Arrays.toString(file.list());
            System.out.println("Store holds " + item.getId() + " (type " + item.getType() + ") version " + item.getVersion() + ": " + content);
        }
    }
}
