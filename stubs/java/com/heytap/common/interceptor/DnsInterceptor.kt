// Stands in for the HTTP stack's DNS interceptor: a lookup stage that answers with addresses, run by
// the host after its other lookup interceptors.
package com.heytap.common.interceptor

interface DnsInterceptor : LookupInterceptor
