package com.heytap.nearx.cloudconfig.api

/** A service that serves configs to the host. */
interface ConfigProvider
