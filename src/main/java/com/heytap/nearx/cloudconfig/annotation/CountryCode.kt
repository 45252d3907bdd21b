package com.heytap.nearx.cloudconfig.annotation

/** Marks the query parameter that takes the country code; fieldName is its extra param's name. */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class CountryCode(val fieldName: String)
