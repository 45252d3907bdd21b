/*
 * Logs which config version it fetches, then returns the raw body of a GET to the item's url. The
 * statistics tags plus the app id go with the request.
 */
package com.heytap.nearx.cloudconfig.local

import com.heytap.log.Logger
import com.heytap.nearx.cloudconfig.bean.ConfigItem
import com.heytap.nearx.cloudconfig.stat.Statistics
import com.heytap.nearx.net.NetworkClient

/** Downloads a config file from the url the config server gave. */
class ConfigFileTask(
    private val networkClient: NetworkClient,
    private val logger: Logger,
    private val appId: String,
    private val statistics: Statistics
) {

    fun download(item: ConfigItem): ByteArray {
        logger.d("Download", "ConfigItem[${item.id}] version ${item.version} from ${item.url}")
        // The map plus the pair builds a new map, in which this appId replaces any appId tag from
        // statistics.
        return networkClient.get(item.url, statistics.tags() + ("appId" to appId))
    }
}
