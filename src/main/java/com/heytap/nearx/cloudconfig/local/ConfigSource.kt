/*
 * Makes the task that carries one config through loading, and reports named events with a map of
 * values for an app.
 */
package com.heytap.nearx.cloudconfig.local

import android.content.Context
import com.heytap.nearx.cloudconfig.bean.TaskConfig
import com.heytap.nearx.cloudconfig.task.SourceTask

interface ConfigSource {
    fun createTask(taskConfig: TaskConfig): SourceTask

    fun reportEvent(context: Context, appId: String, eventID: String, event: Map<String, String>)
}
