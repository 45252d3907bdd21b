/*
 * hasUnresolvableType recurses through type arguments and array components and counts anything but
 * a Class, parameterized or array type as unresolvable; parameterError formats an exception naming
 * the method and the parameter.
 */
package com.heytap.nearx.cloudconfig.util

import java.lang.reflect.GenericArrayType
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

object ParamErrors {

    /** True when type is or holds a type variable or a wildcard. */
    fun hasUnresolvableType(type: Type?): Boolean = when (type) {
        is Class<*> -> false
        is ParameterizedType -> type.actualTypeArguments.any { hasUnresolvableType(it) }
        is GenericArrayType -> hasUnresolvableType(type.genericComponentType)
        else -> true
    }

    /**
     * index is zero-based: index 0 prints as parameter #1.
     */
    fun parameterError(method: Method, index: Int, message: String, vararg args: Any?) =
        IllegalArgumentException(
            String.format(message, *args) + " (parameter #${index + 1}) for method ${method.declaringClass.simpleName}.${method.name}"
        )
}
