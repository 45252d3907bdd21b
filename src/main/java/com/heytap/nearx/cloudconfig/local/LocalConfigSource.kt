/*
 * Turns packaged asset configs and stored configs into loaded config items, and starts network
 * update loads through a lazily built task factory. loadConfigs marks ids as requested, then
 * unzips and copies each asset into the ConfigStore according to its type. It commits the results
 * to the RequestController and reads back every stored item for the caller's callback.
 * checkUpdate, checkAndLoad and onConfigLoaded all go through the same lazily created
 * LazyTaskFactory, which shares the store and controller with this class. Failures while copying
 * assets or reading the store are logged and passed to cloudConfig.onError instead of being
 * thrown.
 */
package com.heytap.nearx.cloudconfig.local

import android.content.Context
import com.heytap.env.TestEnv
import com.heytap.nearx.cloudconfig.api.AssetFile
import com.heytap.nearx.cloudconfig.api.ConfigCallback
import com.heytap.nearx.cloudconfig.api.ConfigRequestService
import com.heytap.nearx.cloudconfig.local.task.ConfigUpdateGuard
import com.heytap.nearx.cloudconfig.local.task.DatabaseCopyTask
import com.heytap.nearx.cloudconfig.local.task.FileCopyTask
import com.heytap.nearx.cloudconfig.local.task.UnzipTask
import com.heytap.nearx.cloudconfig.local.task.ZipFileCopyTask
import com.heytap.nearx.cloudconfig.bean.ConfigItem
import com.heytap.nearx.cloudconfig.bean.ConfigState
import com.heytap.nearx.cloudconfig.bean.TaskConfig
import com.heytap.nearx.cloudconfig.CloudConfig
import com.heytap.nearx.cloudconfig.observable.RequestController
import com.heytap.nearx.cloudconfig.parser.ItemParser
import com.heytap.nearx.cloudconfig.stat.Statistics
import com.heytap.nearx.cloudconfig.task.SourceTask
import com.heytap.nearx.net.NetworkClient
import java.io.ByteArrayInputStream
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Instances come only from Factory.create, since the constructor is private; as a ConfigCallback
 * it receives load results and errors from the RequestController it owns.
 */
class LocalConfigSource private constructor(
    private val cloudConfig: CloudConfig,
    private val appId: String,
    private val version: Int,
    private val configStore: ConfigStore,
    private val statistics: Statistics
) : ConfigCallback<ConfigItem>, ConfigSource {

    /**
     * Snapshot of the store's version, read once at construction and not refreshed afterwards.
     */
    private var currentVersion = configStore.version()
    /**
     * The controller gets this instance as its callback, so its results come back through
     * onConfigLoaded, onError and onFailure.
     */
    val requestController =
        RequestController(this, configStore, cloudConfig.logger())
    /**
     * Built on the first getSourceTask call, not at construction; if NetworkClient,
     * ConfigRequestService or ItemParser is not registered in cloudConfig at that moment, the !!
     * throws and the factory is not created.
     */
    private val taskLazy =
        lazy {
            val networkClient = cloudConfig.getComponent(NetworkClient::class.java)!!
            LazyTaskFactory(
                configStore,
                cloudConfig.logger(),
                requestController,
                networkClient,
                cloudConfig.getComponent(ConfigRequestService::class.java)!!,
                cloudConfig.getComponent(ItemParser::class.java)!!,
                ConfigFileTask(networkClient, cloudConfig.logger(), appId, statistics),
                signatureKey(),
                this
            )
        }

    /**
     * configId, configType and configVersion must be non-null, or the !! throws before any task
     * exists; the task's messages are logged under the tag TASK.
     */
    override fun createTask(taskConfig: TaskConfig): SourceTask {
        return SourceTask.create(
            version,
            appId,
            taskConfig.configId!!,
            taskConfig.configType!!,
            taskConfig.configVersion!!,
            statistics.tags(),
            statistics.params(),
            cloudConfig,
            requestController
        ) {
            logMessage(it, "TASK")
        }
    }

    companion object Factory {

        fun create(
            cloudConfig: CloudConfig,
            appId: String,
            version: Int,
            configStore: ConfigStore,
            statistics: Statistics
        ): LocalConfigSource {
            return LocalConfigSource(cloudConfig, appId, version, configStore, statistics)
        }
    }

    override fun reportEvent(context: Context, appId: String, eventID: String, event: Map<String, String>) {
        cloudConfig.reportEvent(context, appId, eventID, event)
    }

    private fun logMessage(message: Any, tag: String) {
        cloudConfig.logger().d(
            tag,
            message.toString()
        )
    }

    private fun traceConfigItem(configId: String): ConfigState {
        return requestController.trace(configId)
    }

    /**
     * Assets are handled one at a time, each inside its own try, so a throwing asset is reported
     * and the loop moves on to the next one.
     */
    private fun loadLocalConfigs(
        context: Context,
        localConfigList: List<AssetFile>
    ): List<ConfigItem> {
        val loadConfigList = CopyOnWriteArrayList<ConfigItem>()
        localConfigList.forEach {
            try {
                // The unzip step checks the archive against signatureKey() and looks up each
                // item's current state through traceConfigItem.
                val unzipResult = UnzipTask(
                    configStore,
                    ByteArrayInputStream(it.bytes),
                    signatureKey(),
                    ::traceConfigItem
                ).execute()
                // An asset that fails the check is logged and skipped, and it is left out of the
                // returned list.
                if (!unzipResult.success) {
                    logMessage(
                        "Local ConfigItem[${unzipResult.item?.id}] ,$unzipResult taskName:LocalSourceCloudTask checkFileFailed",
                        "Asset"
                    )
                    return@forEach
                }
                // 1: database, 2: file, 3: zip file
                when (unzipResult.item!!.type) {
                    2 ->{
                        logMessage(
                            "Local unzip ConfigItem[${unzipResult.item?.id}] and copy to file dir: $unzipResult",
                            "Asset"
                        )
                        FileCopyTask(configStore, unzipResult, null).execute()
                    }
                    1 -> {
                        logMessage(
                            "Local unzip ConfigItem[${unzipResult.item?.id}] and copy to database dir: $unzipResult",
                            "Asset"
                        )
                        DatabaseCopyTask(configStore, unzipResult, null).execute()
                    }
                    3 -> {
                        logMessage(
                            "Local unzip ConfigItem[${unzipResult.item?.id}] and copy to ZipFile dir: $unzipResult",
                            "Asset"
                        )
                        ZipFileCopyTask(configStore, unzipResult, null).execute()
                    }
                }
                // Items whose type is not 1, 2 or 3 are still added here even though no copy task
                // ran for them.
                loadConfigList.add(unzipResult.item!!)
            } catch (e: Exception) {
                logMessage("copy default assetConfigs failed: $e", "Asset")
                // The fallback text is used only when the exception carries no message.
                cloudConfig.onError(e.message ?: "copy default assetConfigs failed: ", e)
            }
        }
        return loadConfigList
    }

    private fun getSourceTask() = taskLazy.value

    /**
     *  1.Retrieve all the local profiles;
     *  2.If there are multiple profiles and the profile types are the same, merge the configuration
     */
    private fun checkoutLocalConfigs(): List<ConfigItem> {
        logMessage("start checkout local configFiles and do merge when duplicated.", "DataSource")
        // If the store read throws, an empty list is returned, so callers still get a result and
        // never see the exception.
        val itemList = try {
            configStore.checkoutAll()
        } catch (e: Exception) {
            logMessage(
                "checkUpdateRequest failed, reason is $e",
                "Request"
            )
            cloudConfig.onError(e.message ?: "", e)
            CopyOnWriteArrayList<ConfigItem>()
        }
        logMessage("refresh local configs and newConfigList is $itemList", "DataSource")
        return itemList
    }

    /**
     * Work happens only when timeInterval(id) <= 0 and the guard refuses id; in every other case
     * the call does nothing. Example: interval 0, guard refuses, foreground: failure code -4 is
     * recorded and no load starts; the same case in the background loads id instead.
     */
    fun checkUpdate(context: Context, id: String, inBackground: Boolean) {
        if (configStore.timeInterval(id) <= 0 && !ConfigUpdateGuard.instance()
                .isAllowed(id)
        ) {
            if (!inBackground) {
                requestController.recordFailure(
                    0, id,
                    -4, IllegalStateException(
                        "request configs failed [timeInterval or network Useless] when checking update..")
                )
                return
            }
            getSourceTask().load(context, listOf(id))
        }
    }

    /**
     * Shared by UnzipTask and the task factory; test environments use TestEnv's key, and every
     * other environment uses the fixed string.
     */
    private fun signatureKey(): String {
        return if (cloudConfig.isTestEnv)
            TestEnv.cloudConfigSignatureKey()
        else "3059301306072a8648ce3d020106082a8648ce3d0301070342000458cb8f2f16eb356643b9bc7b7251091dc62d40bebe6daedc0572f93faaeeaa30d0972756dae4e181a450e195e3c41aecdafdcb9bfef9739427edeb5eec8d39da"
    }

    /**
     * Steps run in this order: mark ids requested, copy assets and commit them, then read the
     * whole store. Only once the callback calls the function it receives does each item go to
     * onConfigLoaded.
     */
    fun loadConfigs(context: Context, localConfigs: List<AssetFile>, identifiers: List<String>, callback: (List<ConfigItem>, () -> Unit) -> Unit) {
        requestController.markRequested(identifiers)
        requestController.commit(loadLocalConfigs(context, localConfigs))
        // Check local configs.
        val configFileList: List<ConfigItem> = checkoutLocalConfigs()
        // The callback's Unit result is returned as is; if the callback never runs the function,
        // no item is reported to the task factory.
        return callback(configFileList) {
            configFileList.forEach { onConfigLoaded(it) }
        }
    }

    /**
     * The first call builds the lazy task factory, so the component requirements above apply here
     * as well.
     */
    override fun onConfigLoaded(target: ConfigItem) {
        getSourceTask().onItemLoaded(target.id, target.type, target.version)
    }

    fun recordEvent(configId: String, version: Int, source: Int) {
        cloudConfig.recordEvent(
            version, configId, source
        )
    }

    override fun onError(message: String, exception: Throwable) {
        cloudConfig.onError(message, exception)
    }

    override fun onFailure(exception: Throwable) {
        logMessage("on config Data loaded failure: $exception", "DataSource")
    }

    /**
     * Only records the ids as requested; loading happens later, through checkAndLoad or
     * loadConfigs.
     */
    fun requestConfigs(ids: List<String>) {
        requestController.markRequested(ids)
    }

    /**
     * Given ids are merged with the controller's pending ids and duplicates removed, e.g. ["a"]
     * plus pending ["a","b"] loads ["a","b"]. If both lists are empty it returns false without
     * building the factory.
     */
    fun checkAndLoad(context: Context, configList: List<String>): Boolean {
        val mergeList = configList + requestController.pendingIds()
        if (mergeList.isEmpty()) return false
        return getSourceTask().load(context, mergeList.distinct())
    }

    /**
     * Synchronized on this instance. It records failure code -4 for each pending id and sends no
     * request itself.
     */
    @Synchronized
    fun retryFailedRequests() {
        // mark every pending request as failed
        requestController.pendingIds().forEach { configId ->
            requestController.recordFailure(
                0, configId,
                -4, IllegalStateException(
                    "request configs failed [timeInterval or network Useless] when checking update..")
            )
        }
    }
}
