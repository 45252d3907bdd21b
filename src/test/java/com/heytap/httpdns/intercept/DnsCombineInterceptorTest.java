package com.heytap.httpdns.intercept;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.ConnectivityManager;
import com.heytap.common.Logger;
import com.heytap.common.api.DataStore;
import com.heytap.common.bean.DnsRequest;
import com.heytap.httpdns.config.DnsDependencies;
import com.heytap.httpdns.config.DnsStrategyKeys;
import com.heytap.nearx.taphttp.core.HeyCenter;
import java.util.List;
import java.util.concurrent.Executors;
import okhttp3.httpdns.IpInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DnsCombineInterceptorTest {

    private String lookup(boolean enableIpUnit, long expire, String... keys) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        ReflectionHelpers.setField(manager.getActiveNetworkInfo(), "mTypeName", "WIFI");
        DataStore store = new DataStore();
        store.put("localhost", List.of(new IpInfo("localhost", 0, 0, "", "::1", 0, 0, "", 0, 0, null, expire)));
        HeyCenter center = new HeyCenter(context, null);
        center.addLookupInterceptors(new DnsCombineInterceptor(new DomainUnitLogic(new DnsDependencies(context,
                new Logger(), context.getSharedPreferences("dns", 0), store, Executors.newSingleThreadExecutor())),
                null, enableIpUnit));
        DnsRequest request = new DnsRequest("localhost", null, false);
        for (String key : keys) request.put(key, true);
        var response = center.lookup(request);
        return response.getCode() + " " + response.ipList() + " " + request.get(DnsStrategyKeys.CUR_NET_INFO);
    }

    @Test
    public void eachBranch() {
        assertEquals("100 [::1] WIFI", lookup(false, Long.MAX_VALUE, DnsStrategyKeys.ENABLE_KEY));
        assertEquals("0 [127.0.0.1] null", lookup(true, Long.MAX_VALUE, DnsStrategyKeys.FORCE_LOCAL_KEY, DnsStrategyKeys.ENABLE_KEY));
        assertEquals("100 [127.0.0.1] null", lookup(true, Long.MAX_VALUE));
        assertEquals("0 [127.0.0.1] null", lookup(false, Long.MAX_VALUE));
        assertEquals("0 [127.0.0.1] WIFI", lookup(false, 1, DnsStrategyKeys.ENABLE_KEY));
    }
}
