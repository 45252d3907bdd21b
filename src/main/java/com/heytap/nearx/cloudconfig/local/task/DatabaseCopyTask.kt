/*
 * Hands the whole move to FileCopyTask with the same store, result and task, so the database lands
 * at store.file(item) and the task commits the item on success.
 */
package com.heytap.nearx.cloudconfig.local.task

import com.heytap.nearx.cloudconfig.local.ConfigStore
import com.heytap.nearx.cloudconfig.task.SourceTask
import java.io.File

/**
 * Moves an unzipped database config (a SQLite file) into the store's database folder, as
 * FileCopyTask moves a file; a given task is told it succeeded.
 */
class DatabaseCopyTask(private val store: ConfigStore, private val result: UnzipTask.Result, private val task: SourceTask?) {

    fun execute(): File = FileCopyTask(store, result, task).execute()
}
