/*
 * succeed commits the item through RequestController, records an event with SOURCE_SERVER on
 * CloudConfig and reports; fail hands code and error to recordFailure, which also logs and calls
 * the failure callback, then reports. report writes one log line and sends a config_update event
 * to CloudConfig whose map merges tags, params and four fields of the task's own.
 */
package com.heytap.nearx.cloudconfig.task

import com.heytap.nearx.cloudconfig.CloudConfig
import com.heytap.nearx.cloudconfig.bean.ConfigItem
import com.heytap.nearx.cloudconfig.observable.RequestController

/**
 * The fetch of one config version from the config server: commits it when copied, records a
 * failure otherwise, and reports either as an event.
 */
class SourceTask private constructor(
    private val version: Int,
    private val appId: String,
    private val configId: String,
    private val configType: Int,
    private val configVersion: Int,
    private val tags: Map<String, String>,
    private val params: Map<String, String>,
    private val cloudConfig: CloudConfig,
    private val requestController: RequestController,
    private val log: (Any) -> Unit
) {

    fun succeed(item: ConfigItem) {
        requestController.commit(listOf(item))
        cloudConfig.recordEvent(configVersion, configId, SOURCE_SERVER)
        report("succeed")
    }

    fun fail(code: Int, e: Throwable) {
        requestController.recordFailure(configVersion, configId, code, e)
        report("failed $code: $e")
    }

    private fun report(result: String) {
        log("ConfigItem[$configId] type $configType version $configVersion $result")
        // Map plus keeps the right-hand value on a shared key, so a param overrides a tag of the
        // same name, and configId, configVersion, version and result override both.
        cloudConfig.reportEvent(
            cloudConfig.context(), appId, "config_update",
            tags + params + mapOf("configId" to configId, "configVersion" to "$configVersion",
                "version" to "$version", "result" to result)
        )
    }

    companion object {
        const val SOURCE_SERVER = 1

        fun create(
            version: Int,
            appId: String,
            configId: String,
            configType: Int,
            configVersion: Int,
            tags: Map<String, String>,
            params: Map<String, String>,
            cloudConfig: CloudConfig,
            requestController: RequestController,
            log: (Any) -> Unit
        ) = SourceTask(version, appId, configId, configType, configVersion, tags, params, cloudConfig, requestController, log)
    }
}
