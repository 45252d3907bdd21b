/*
 * Checks the factory of AreaHostParamHandler and the handler it makes for a @CountryCode
 * parameter. Both parameters of generic, the type variable T and List<*>, are rejected with
 * IllegalArgumentException. Applying a handler stores an upper-cased country code in the extra
 * params under the annotation's name, and adds countryCode and areaHost to the query params. The
 * second test fixes the order in which the code is taken from the value, the region code and
 * system properties.
 */
package com.heytap.nearx.cloudconfig.observable

import com.heytap.nearx.cloudconfig.CloudConfig
import com.heytap.nearx.cloudconfig.RegionProperties
import com.heytap.nearx.cloudconfig.annotation.CountryCode
import com.heytap.nearx.cloudconfig.bean.RequestBuilder
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemProperties
import java.lang.reflect.Method

@RunWith(RobolectricTestRunner::class)
class AreaHostParamHandlerTest {
    interface Api {
        fun query(@CountryCode("region") code: String?)

        fun <T> generic(@CountryCode("region") code: T, @CountryCode("region") codes: List<*>)
    }

    private val query = Api::class.java.methods.first { it.name == "query" }
    /**
     * The annotation from query's first parameter is passed to every create call, including those
     * for generic's parameters.
     */
    private val countryCode = query.parameterAnnotations[0][0]

    /**
     * A new CloudConfig is built per call, carrying the region code under test.
     */
    private fun create(regionCode: String, method: Method = query, index: Int = 0) = AreaHostParamHandler.factory.create<String>(
        CloudConfig(RuntimeEnvironment.getApplication(), regionCode), method, index, method.genericParameterTypes[index], arrayOf(countryCode), countryCode)

    private fun apply(regionCode: String, value: String?) = RequestBuilder("hosts", "host.example").also { create(regionCode).apply(it, value) }

    @Test
    fun factoryMakesAHandlerThatFillsTheCountryCodeAndRejectsTypeVariables() {
        assertTrue(AreaHostParamHandler.factory.supports(countryCode))
        val generic = Api::class.java.methods.first { it.name == "generic" }
        for (i in 0..1) assertThrows(IllegalArgumentException::class.java) { create("", generic, i) }
        // The explicit value "us" wins over the config's "DE" and is upper-cased.
        val builder = apply("DE", "us")
        assertEquals(mapOf("region" to "US"), builder.extraParams())
        assertEquals(mapOf("countryCode" to "US", "areaHost" to "host.example"), builder.queryParams())
    }

    @Test
    fun countryCodeComesFromTheRegionCodeThenUserThenTrackRegionThenLocale() {
        // With no region code, value or properties set, the code comes from the locale and is "US"
        // here.
        assertEquals("US", apply("", null).extraParams()["region"])
        ShadowSystemProperties.override(RegionProperties.trackRegionKey(), "de")
        // An empty value counts as absent, so the track region property "de" gives "DE".
        assertEquals("DE", apply("", "").extraParams()["region"])
        ShadowSystemProperties.override(RegionProperties.userRegionKey(), "jp")
        // The user region property wins over the track region property.
        assertEquals("JP", apply("", null).extraParams()["region"])
        // A non-empty region code wins over both properties; "oc" yields "CN".
        assertEquals("CN", apply("oc", null).extraParams()["region"])
    }
}
