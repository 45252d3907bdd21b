package com.heytap.nearx.cloudconfig.stream

class Scheduler {

    companion object {
        fun defaultScheduler(): Scheduler = throw UnsupportedOperationException("section 6")
    }
}
