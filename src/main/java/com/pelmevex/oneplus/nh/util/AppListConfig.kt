/*
 * Keeps a SelectAppList and an array of AppInfo as Gson JSON in the encoded "applist" preferences,
 * encrypting with AESUtils on write and decrypting on read. Each property delegate falls back to a
 * default when nothing is stored. put and remove load the whole list, change it in memory and
 * assign it back, so every change rewrites the full entry. Entries are matched by their b field.
 */
package com.pelmevex.oneplus.nh.util

import com.google.gson.Gson
import com.pelmevex.easyconfig.config.Config
import com.pelmevex.easyconfig.util.AESUtils
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import n.g.b.a.b.a as AppInfo
import n.g.b.a.b.b as SelectAppList

object AppListConfig : Config() {
    override val spName: String get() = "applist"
    override val isEncode get() = true

    /**
     * Key is always null here, so the entry is stored under the property name. A blank or missing
     * value returns defaultValue without parsing.
     */
    var appListConfig by object : ReadWriteProperty<Any?, SelectAppList>{
        private val key: String? = null
        private val gson = Gson()
        private val defaultValue = SelectAppList()
        override fun getValue(thisRef: Any?, property: KProperty<*>): SelectAppList {
            val json = delegate.preferences.getString(key ?: property.name, "")!!
            return if (json.isBlank()) {
                defaultValue
            } else {
                // The reader and writer both branch on isEncode, so they stay in step: text
                // written encrypted is decrypted before Gson parses it.
                if (delegate.isEncode) {
                    gson.fromJson(
                        AESUtils.decrypt(json),
                        SelectAppList::class.java
                    )
                } else {
                    gson.fromJson(json, SelectAppList::class.java)
                }
            }
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: SelectAppList) {
            if (delegate.isEncode) {
                delegate.preferences.edit()
                    .putString(property.name, AESUtils.encrypt(gson.toJson(value))).apply()
            } else {
                delegate.preferences.edit()
                    .putString(key ?: property.name, gson.toJson(value)).apply()
            }
        }
    }
    /**
     * Works like appListConfig, but the value is a plain AppInfo array saved as a JSON array.
     */
    var appSingleConfig by object : ReadWriteProperty<Any?, Array<AppInfo>>{
        private val key: String? = null
        private val gson = Gson()
        // Shared default of four empty entries, returned while nothing is stored
        private val defaultArray = Array(4) { AppInfo(b = "") }
        override fun getValue(thisRef: Any?, property: KProperty<*>): Array<AppInfo> {
            val json = delegate.preferences.getString(key ?: property.name, "")!!
            return if (json.isBlank()) {
                defaultArray
            } else {
                if (delegate.isEncode) {
                    gson.fromJson(
                        AESUtils.decrypt(json),
                        Array<AppInfo>::class.java
                    )
                } else {
                    gson.fromJson(json, Array<AppInfo>::class.java)
                }
            }
        }

        override fun setValue(
            thisRef: Any?,
            property: KProperty<*>,
            value: Array<AppInfo>
        ) {
            if (delegate.isEncode) {
                delegate.preferences.edit()
                    .putString(property.name, AESUtils.encrypt(gson.toJson(value)))
                    .apply()
            } else {
                delegate.preferences.edit().putString(key ?: property.name, gson.toJson(value))
                    .apply()
            }
        }
    }
    /**
     * Adds appInfo only if no entry has the same b. For example, with stored b values "x" and "y",
     * putting b = "y" leaves the list unchanged. The list is written back either way.
     */
    fun put(appInfo: AppInfo) {
        val config = appListConfig
        var findOne: AppInfo? = null
        for (item in config.a) {
            if (item.b == appInfo.b){
                findOne = item
                break
            }
        }
        if (findOne == null){
            config.a.add(appInfo)
        }
        appListConfig = config
    }
    /**
     * Removes every entry whose b matches, whether there are none, one or duplicates. Reassigning
     * is required because a stored value is parsed into a new object on each read.
     */
    fun remove(appInfo: AppInfo){
        val config = appListConfig
        config.a.removeIf {
            it.b == appInfo.b
        }
        appListConfig = config
    }
}
