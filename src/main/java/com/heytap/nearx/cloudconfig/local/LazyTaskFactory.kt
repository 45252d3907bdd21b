/*
 * held maps each id to the version reported through onItemLoaded, and load fetches only versions
 * above it; until an id is reported, every offered version counts. Failures are recorded per id or
 * item: -1 when the server could not be asked, -3 when the unpacked config fails its check, -2 for
 * any exception while downloading, unpacking or copying.
 */
package com.heytap.nearx.cloudconfig.local

import android.content.Context
import com.heytap.log.Logger
import com.heytap.nearx.cloudconfig.api.ConfigRequestService
import com.heytap.nearx.cloudconfig.bean.ConfigItem
import com.heytap.nearx.cloudconfig.bean.TaskConfig
import com.heytap.nearx.cloudconfig.local.task.DatabaseCopyTask
import com.heytap.nearx.cloudconfig.local.task.FileCopyTask
import com.heytap.nearx.cloudconfig.local.task.UnzipTask
import com.heytap.nearx.cloudconfig.local.task.ZipFileCopyTask
import com.heytap.nearx.cloudconfig.observable.RequestController
import com.heytap.nearx.cloudconfig.parser.ItemParser
import com.heytap.nearx.net.NetworkClient
import java.io.ByteArrayInputStream
import java.util.concurrent.ConcurrentHashMap

/**
 * Fetches the configs that the config server holds in a newer version than the one held here,
 * and unzips, checks, copies and commits each through its SourceTask.
 */
class LazyTaskFactory(
    private val configStore: ConfigStore,
    private val logger: Logger,
    private val requestController: RequestController,
    networkClient: NetworkClient,
    private val requestService: ConfigRequestService,
    private val itemParser: ItemParser,
    private val configFileTask: ConfigFileTask,
    private val signatureKey: String,
    private val source: LocalConfigSource
) {

    private val held = ConcurrentHashMap<String, Int>()

    /** False when the config server could not be asked; each id then records failure -1. */
    fun load(context: Context, ids: List<String>): Boolean {
        // The reply is parsed before anything is marked checked, so a failed request leaves the
        // check times as they were and the ids stay due.
        val items = try {
            itemParser.parse(requestService.checkUpdate(ids))
        } catch (e: Exception) {
            ids.forEach { requestController.recordFailure(0, it, -1, e) }
            return false
        }
        // Every requested id is marked checked, even one the server did not list.
        ids.forEach { configStore.markChecked(it) }
        // Items for ids not asked for are ignored. Example: with held a=3, an offer of a@3 and a@4
        // fetches only a@4; an offer of a@4 and a@5 fetches both.
        items.filter { it.id in ids && it.version > (held[it.id] ?: -1) }.forEach { item ->
            val task = source.createTask(TaskConfig(item.id, item.type, item.version))
            try {
                // The download is held in memory and handed to UnzipTask with signatureKey and
                // requestController's trace.
                val result = UnzipTask(
                    configStore, ByteArrayInputStream(configFileTask.download(item)), signatureKey, requestController::trace
                ).execute()
                if (!result.success) {
                    task.fail(-3, IllegalStateException("ConfigItem[${item.id}] failed its check: $result"))
                    // return@forEach skips only this item; the loop goes on with the next.
                    return@forEach
                }
                // The copy task follows the type in the unpacked result, not the server's item. A
                // type outside 1 to 3 copies nothing, yet still reaches onConfigLoaded.
                when (result.item!!.type) {
                    1 -> DatabaseCopyTask(configStore, result, task).execute()
                    2 -> FileCopyTask(configStore, result, task).execute()
                    3 -> ZipFileCopyTask(configStore, result, task).execute()
                }
                source.onConfigLoaded(result.item)
            } catch (e: Exception) {
                // An exception fails only this item, with the task given -2 and the cause.
                task.fail(-2, e)
            }
        }
        logger.d("Request", "checked $ids on server: $items")
        // True even when items failed, because only the server request decides the result.
        return true
    }

    fun onItemLoaded(id: String, type: Int, version: Int) {
        // Only this raises held, so load keeps refetching a version until the source reports it
        // held.
        held[id] = version
        logger.d("Request", "ConfigItem[$id] type $type version $version held")
    }
}
