package com.heytap.ipswitcher;

import static org.junit.Assert.assertEquals;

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
import java.util.List;
import java.util.concurrent.Executors;
import okhttp3.httpdns.IpInfo;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IpSwitcherTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final IpSwitcher switcher = new IpSwitcher();
    private final HeyCenter center = new HeyCenter(context, new Logger());

    @Before
    public void setUp() {
        ConfigStore configStore = new ConfigStore(context.getFilesDir(), 3600);
        File file = configStore.file(new ConfigItem(IpConfig.CONFIG_ID, 1, 1, ""));
        file.getParentFile().mkdirs();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(file, null);
        database.execSQL("CREATE TABLE ip_strategy (host TEXT, strategy TEXT)");
        database.execSQL("INSERT INTO ip_strategy VALUES ('a.localhost', 'ipv4'), ('b.localhost', 'ipv6'), ('c.localhost', '')");
        database.close();
        CloudConfig cloudConfig = new CloudConfig(context, "", false, false);
        cloudConfig.registerEntityProvider(IpConfig.CONFIG_ID, new CoreEntityProvider(configStore, IpConfig.CONFIG_ID));
        switcher.initConfig(cloudConfig, center, "app");
        switcher.addInterceptors(center);
        DataStore store = new DataStore();
        for (String host : new String[] {"a.localhost", "b.localhost", "c.localhost", "d.localhost"}) {
            store.put(host, List.of(new IpInfo(host, 0, 0, "", "::1", 0, 0, "", 0, 0, null, Long.MAX_VALUE),
                    new IpInfo(host, 0, 0, "", "127.0.0.1", 0, 0, "", 0, 0, null, Long.MAX_VALUE)));
        }
        center.addLookupInterceptors(new DnsCombineInterceptor(new DomainUnitLogic(new DnsDependencies(context,
                new Logger(), context.getSharedPreferences("dns", 0), store, Executors.newSingleThreadExecutor())),
                null, false));
    }

    private static String lookup(HeyCenter center, String host) {
        DnsRequest request = new DnsRequest(host, null, false);
        request.put(DnsStrategyKeys.ENABLE_KEY, true);
        DnsResponse response = center.lookup(request);
        return response.getCode() + " " + response.ipList();
    }

    @Test
    public void connectRaisesWeightAndIsReported() throws Exception {
        assertEquals("100 [::1, 127.0.0.1]", lookup(center, "d.localhost"));
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            center.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), server.getLocalPort())).close();
        }
        assertEquals("100 [127.0.0.1, ::1]", lookup(center, "d.localhost"));
        assertEquals("event 10002,value {host=localhost, address=127.0.0.1}",
                ShadowLog.getLogsForTag("IPv6 StatHandler").get(0).msg);
    }

    @Test
    public void strategiesFilterAndMissesGive120() {
        assertEquals("100 [127.0.0.1]", lookup(center, "a.localhost"));
        assertEquals("100 [::1]", lookup(center, "b.localhost"));
        assertEquals("120 [::1, 127.0.0.1]", lookup(center, "c.localhost"));
        HeyCenter empty = new HeyCenter(context, null);
        switcher.addInterceptors(empty);
        empty.addLookupInterceptors(chain -> new DnsResponse.Builder(chain.request()).build());
        assertEquals("120 []", lookup(empty, "a.localhost"));
    }
}
