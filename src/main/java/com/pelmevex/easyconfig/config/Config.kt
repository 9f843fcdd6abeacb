/*
 * Base for delegated settings properties: a subclass supplies spName and isEncode, and its
 * properties use factory methods that all forward to one lazily created SharedPreferenceDelegates
 * built from those two values.
 */
package com.pelmevex.easyconfig.config

import kotlin.properties.ReadWriteProperty

abstract class  Config {
    abstract val spName : String
    abstract val isEncode : Boolean

    init {
        println("spName:$spName")
    }

    /**
     * Lazy, so the abstract spName and isEncode are read on first delegate use, after the subclass
     * constructor has set them.
     */
    val delegate by lazy { SharedPreferenceDelegates(spName,isEncode) }

    fun string(i: Int): ReadWriteProperty<Any?, String?> {
        return delegate.string()
    }

    inline fun <reified T> json(default: T, key: String? = null): ReadWriteProperty<Any?, T> {
        return delegate.json(default, key)
    }

    /**
     * The numeric and boolean factories pass fixed defaults of zero or false.
     */
    fun float_(i: Int): ReadWriteProperty<Any?, Float> {
        return delegate.float(0f)
    }

    fun double_(i: Int): ReadWriteProperty<Any?, Double> {
        return delegate.double()
    }

    fun long_(i: Int): ReadWriteProperty<Any?, Long> {
        return delegate.long(0)
    }

    fun int_(i: Int): ReadWriteProperty<Any?, Int> {
        return delegate.int(0)
    }


    fun boolean_(i: Int): ReadWriteProperty<Any?, Boolean> {
        return delegate.boolean(false)
    }


    fun set(i: Int): ReadWriteProperty<Any?, Set<String?>> {
        return delegate.setString()
    }


    fun any(i: Int): ReadWriteProperty<Any?, Any?> {
        return delegate.Object()
    }

}
