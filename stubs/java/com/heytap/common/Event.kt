// Stands in for the HTTP stack's event names: the connect events the host sends to its listeners.
package com.heytap.common

enum class Event {
  TCP_CONNECT_START,
  TCP_CONNECT_END
}
