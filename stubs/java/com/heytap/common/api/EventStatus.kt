// Stands in for the HTTP stack's event status: whether the step an event tells of went through.
package com.heytap.common.api

enum class EventStatus {
  SUCCESS,
  FAILED
}
