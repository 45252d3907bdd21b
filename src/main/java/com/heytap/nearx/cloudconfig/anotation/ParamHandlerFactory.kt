/*
 * Creates the handler for one annotated parameter of a config service method, given its index,
 * type and all its annotations. supports tells whether this factory handles an annotation.
 */
package com.heytap.nearx.cloudconfig.anotation

import com.heytap.nearx.cloudconfig.CloudConfig
import com.heytap.nearx.cloudconfig.proxy.ParamHandler
import java.lang.reflect.Method
import java.lang.reflect.Type

interface ParamHandlerFactory {
    fun <T> create(
        cloudConfig: CloudConfig,
        method: Method,
        paramIndex: Int,
        parameterType: Type,
        annotations: Array<Annotation>,
        annotation: Annotation
    ): ParamHandler<T>

    fun supports(annotation: Annotation): Boolean
}
