// Stands in for the HTTP stack's event listener, registered with HeyCenter.registerEvent.
package com.heytap.common.api

import com.heytap.common.Event

interface EventListener {
  fun onEvent(event: Event, status: EventStatus, vararg args: Any)
}
