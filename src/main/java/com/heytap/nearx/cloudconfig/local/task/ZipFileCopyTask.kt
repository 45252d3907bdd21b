/*
 * Extracts every file entry of the payload zip under store.file(item), used here as a folder, then
 * deletes the payload and lets the task commit the item.
 */
package com.heytap.nearx.cloudconfig.local.task

import com.heytap.nearx.cloudconfig.local.ConfigStore
import com.heytap.nearx.cloudconfig.task.SourceTask
import java.io.File
import java.util.zip.ZipFile

/** Unpacks an unzipped zip config into its folder in the store; a given task is told it succeeded. */
class ZipFileCopyTask(private val store: ConfigStore, private val result: UnzipTask.Result, private val task: SourceTask?) {

    fun execute(): File {
        val target = store.file(result.item!!)
        ZipFile(result.payload!!).use { zip ->
            zip.entries().asSequence().filter { !it.isDirectory }.forEach { entry ->
                val file = File(target, entry.name)
                // Entry names may carry folders and directory entries are skipped, so each file's
                // parent folders are made here.
                file.parentFile!!.mkdirs()
                zip.getInputStream(entry).use { input -> file.outputStream().use { input.copyTo(it) } }
            }
        }
        result.payload.delete()
        task?.succeed(result.item)
        return target
    }
}
