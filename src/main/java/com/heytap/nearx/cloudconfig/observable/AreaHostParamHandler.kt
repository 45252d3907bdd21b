/*
 * Turns a method parameter annotated with CountryCode into request parameters for a cloud config
 * query. The companion factory checks the parameter's type and annotation, then builds one handler
 * per parameter that keeps the annotation's field name. At request time apply takes the argument's
 * text, or else a country code resolved once per handler, upper-cases it and rewrites "OC" to
 * "CN". The result goes into the request's extra params under that field name and as
 * "countryCode", with the request's host added as "areaHost".
 */
package com.heytap.nearx.cloudconfig.observable

import android.content.Context
import com.heytap.log.Logger
import com.heytap.nearx.cloudconfig.CloudConfig
import com.heytap.nearx.cloudconfig.RegionProperties
import com.heytap.nearx.cloudconfig.annotation.CountryCode
import com.heytap.nearx.cloudconfig.anotation.ParamHandlerFactory
import com.heytap.nearx.cloudconfig.bean.RequestBuilder
import com.heytap.nearx.cloudconfig.device.PropertyReader
import com.heytap.nearx.cloudconfig.proxy.ParamHandler
import com.heytap.nearx.cloudconfig.util.ParamErrors
import java.lang.reflect.Method
import java.lang.reflect.Type

internal class AreaHostParamHandler<T>(
    private val cloudConfig: CloudConfig,
    private val method: Method,
    private val paramIndex: Int,
    private val fieldName: String
) : ParamHandler<T>() {

    /**
     * Computed on first use only, which happens when apply gets a null or empty argument, and then
     * reused for every later call on this handler. A non-empty regionCode() from the config takes
     * priority over the device lookup, and that lookup can itself return an empty string.
     */
    private val lazyCountryCode: String by lazy {
        val countryCode = cloudConfig.regionCode()
        if (countryCode.isEmpty()) {
            getCountryCode(cloudConfig.context(), cloudConfig.logger())
        } else {
            countryCode
        }
    }

    companion object {
        val factory = object : ParamHandlerFactory {
            override fun <T> create(
                cloudConfig: CloudConfig,
                method: Method,
                paramIndex: Int,
                parameterType: Type,
                annotations: Array<Annotation>,
                annotation: Annotation
            ): ParamHandler<T> {
                // Rejects parameter types such as List<T> or List<*>, so a handler is never built
                // for a type that contains a type variable or wildcard.
                if (ParamErrors.hasUnresolvableType(parameterType)) {
                    throw ParamErrors.parameterError(
                        method, paramIndex,
                        "Parameter type must not include a type variable or wildcard: %s", parameterType
                    )
                }

                // Only a CountryCode annotation yields a field name, and any other annotation
                // passed to create throws. This matches supports, which accepts CountryCode alone.
                val fieldName = when (annotation) {
                    is CountryCode -> annotation.fieldName
                    else -> throw ParamErrors.parameterError(
                        method, paramIndex,
                        "Parameter <areaHost> must not be null or empty", parameterType
                    )
                }
                return AreaHostParamHandler(
                    cloudConfig,
                    method,
                    paramIndex, fieldName
                )
            }

            override fun supports(annotation: Annotation): Boolean {
                return annotation is CountryCode
            }
        }

        /**
         * Resolves the country code from the region properties, falling back to the system locale.
         */
        fun getCountryCode(context: Context, logger: Logger?): String {
            // Each source is read in its own try block, so an exception from one is logged and the
            // next source is tried. The first non-empty value wins, in this order: user region
            // property, track region property, a fixed vendor property, then the locale's country.
            // An empty string is returned when all four are empty or fail.
            try {
                val regionCountryCode =
                    PropertyReader.get(
                        RegionProperties.userRegionKey(),
                        ""
                    )
                if (!regionCountryCode.isNullOrEmpty()) {
                    logger?.verbose(
                        "DynamicAreaHost",
                        "==== getCountryCode【${regionCountryCode}】 from UserRegionCode"
                    )
                    return regionCountryCode
                }
            } catch (e: Exception) {
                logger?.error(
                    "DynamicAreaHost",
                    e.message ?: "getUserRegionError", e
                )
            }

            try {
                val trackCountryCode =
                    PropertyReader.get(
                        RegionProperties.trackRegionKey(),
                        ""
                    )
                if (!trackCountryCode.isNullOrEmpty()) {
                    logger?.verbose(
                        "DynamicAreaHost",
                        "==== getCountryCode【${trackCountryCode}】 from TrackRegionCode"
                    )
                    return trackCountryCode
                }
            } catch (e: Exception) {
                logger?.error(
                    "DynamicAreaHost",
                    e.message ?: "getUserRegionError",
                    e
                )
            }

            try {
                val osCountryCode =
                    PropertyReader.get(
                        "ro.vendor.oplus.regionmark",
                        ""
                    )
                if (!osCountryCode.isNullOrEmpty()) {
                    logger?.verbose(
                        "DynamicAreaHost",
                        "==== getCountryCode【${osCountryCode}】 from TrackRegionCode"
                    )
                    return osCountryCode
                }
            } catch (e: Exception) {
                logger?.error(
                    "DynamicAreaHost",
                    e.message ?: "getTrackRegionError",
                    e
                )
            }

            try {
                val digit3CountryCode = context.resources.configuration.locale.country
                if (!digit3CountryCode.isNullOrEmpty()) {
                    logger?.verbose(
                        "DynamicAreaHost",
                        "==== getCountryCode【${digit3CountryCode}】 from SettingRegionCode"
                    )
                    return digit3CountryCode
                }
            } catch (e: Exception) {
                logger?.error(
                    "DynamicAreaHost",
                    e.message ?: "getSettingRegionError", e
                )
            }
            return ""
        }
    }

    override fun apply(requestBuilder: RequestBuilder, value: T?) {
        // A non-empty argument overrides the resolved code, so "oc" becomes "OC" and then "CN". A
        // null or "" argument falls back to lazyCountryCode instead.
        val countryCode = when {
            value != null && value.toString().isNotEmpty() -> {
                value.toString()
            }
            else -> {
                lazyCountryCode
            }
        }.toUpperCase().let {
            if ("OC" == it) {
                "CN"
            } else {
                it
            }
        }

        // The field named by the annotation receives the same code that is also put as
        // "countryCode". areaHost is read from host() at this moment, so it reflects whatever host
        // the builder holds when this handler runs.
        requestBuilder.extraParams()[fieldName] = countryCode
        requestBuilder.putParam(
            "countryCode",
            countryCode
        )
        requestBuilder.putParam(
            "areaHost",
            requestBuilder.host()
        )
    }
}
