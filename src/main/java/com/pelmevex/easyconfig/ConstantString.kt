/*
 * Holds the error message thrown when the shared context is unset.
 */
package com.pelmevex.easyconfig

object ConstantString {
    const val RUNTIME_ERROR_APPLICATION_CONTEXT_IS_NULL = "Runtime error : ConfigApplication context is null,please initialize it firstly  "
}
