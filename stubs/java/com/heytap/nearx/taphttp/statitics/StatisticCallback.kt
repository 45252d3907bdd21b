// Stands in for the HTTP stack's statistics callback, a component the host may hold. The project
// calls none of its members.
package com.heytap.nearx.taphttp.statitics

interface StatisticCallback
