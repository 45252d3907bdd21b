package example;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.heytap.common.Logger;
import com.heytap.common.api.DataStore;
import com.heytap.common.bean.DnsRequest;
import com.heytap.common.bean.DnsResponse;
import com.heytap.httpdns.config.DnsDependencies;
import com.heytap.httpdns.config.DnsStrategyKeys;
import com.heytap.httpdns.intercept.DnsCombineInterceptor;
import com.heytap.httpdns.intercept.DomainUnitLogic;
import com.heytap.ipswitcher.IpSwitcher;
import com.heytap.ipswitcher.config.IpConfig;
import com.heytap.nearx.cloudconfig.CloudConfig;
import com.heytap.nearx.cloudconfig.bean.ConfigItem;
import com.heytap.nearx.cloudconfig.local.ConfigStore;
import com.heytap.nearx.cloudconfig.observable.CoreEntityProvider;
import com.heytap.nearx.taphttp.core.HeyCenter;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import okhttp3.httpdns.IpInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of HTTP DNS and IP switching: the strategy table as a database config of the cloud
 * config, IpSwitcher and DnsCombineInterceptor on one HeyCenter, two lookups, a connect, a lookup again.
 */
@RunWith(RobolectricTestRunner.class)
public class DnsExample {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConfigStore configStore = new ConfigStore(new File(context.getFilesDir(), "configs"), 3600);
        File file = configStore.file(new ConfigItem(IpConfig.CONFIG_ID, 1, 1, ""));
        file.getParentFile().mkdirs();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(file, null);
        database.execSQL("CREATE TABLE ip_strategy (host TEXT, strategy TEXT)");
        database.execSQL("INSERT INTO ip_strategy VALUES ('localhost', 'all'), ('game.localhost', 'ipv4')");
        database.close();
        CloudConfig cloudConfig = new CloudConfig(context, "", false, false);
        cloudConfig.registerEntityProvider(IpConfig.CONFIG_ID, new CoreEntityProvider(configStore, IpConfig.CONFIG_ID));

        HeyCenter center = new HeyCenter(context, new Logger());
        IpSwitcher switcher = new IpSwitcher();
        switcher.initConfig(cloudConfig, center, "example");
        switcher.addInterceptors(center);

        // The host's store answers game.localhost; localhost goes to the all-net registry.
        DataStore store = new DataStore();
        List<IpInfo> ipList = new ArrayList<>();
        for (String ip : new String[] {"2001:db8::7", "192.0.2.7", "127.0.0.1"}) {
            ipList.add(new IpInfo("game.localhost", 1, 600, "", ip, 0, 0, "", 0, 0, null,
                    System.currentTimeMillis() + 600_000));
        }
        store.put("game.localhost", ipList);
        DnsDependencies dependencies = new DnsDependencies(context, new Logger(),
                context.getSharedPreferences("dns", 0), store, Executors.newSingleThreadExecutor());
        center.addLookupInterceptors(new DnsCombineInterceptor(new DomainUnitLogic(dependencies), new Logger(), true));

        print(center, "localhost", false);
        print(center, "game.localhost", true);
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            center.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), server.getLocalPort())).close();
            System.out.println("connected to 127.0.0.1:" + server.getLocalPort());
        }
        print(center, "game.localhost", true);
    }

    private static void print(HeyCenter center, String host, boolean domainUnit) {
        DnsRequest request = new DnsRequest(host, null, false);
        request.put(DnsStrategyKeys.ENABLE_KEY, domainUnit);
        DnsResponse response = center.lookup(request);
        System.out.println(host + " (strategy " + response.getStrategy() + "): code " + response.getCode()
                + " " + response.ipList());
    }
}
