/*
 * Carries a config's id, type and version, each nullable, to ConfigSource.createTask.
 */
package com.heytap.nearx.cloudconfig.bean

class TaskConfig(val configId: String?, val configType: Int?, val configVersion: Int?)
