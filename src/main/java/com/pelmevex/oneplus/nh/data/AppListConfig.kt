/*
 * Keeps app selections as Gson JSON strings in a preference-backed config. appListConfig turns
 * appList into a SelectAppList and back. put and remove read the whole list, change it by package
 * name, and save it again through that setter, so edits last only because of that final write.
 * appSingle holds a separate array of AppInfo in the same wrapper format.
 */
package com.pelmevex.oneplus.nh.data

import com.google.gson.Gson
import com.pelmevex.easyconfig.config.Config

object AppListConfig : Config() {
    override val spName: String get() = "applist"

    override val isEncode: Boolean get() = true

    var appList: String? by delegate.string(Gson().toJson(SelectAppList()))

    var appSingle: String? by delegate.string("")

    /**
     * Adds appInfo only if no entry has the same packageName. The list is written back even when
     * nothing was added.
     */
    fun put(appInfo: AppInfo) {
        var list = this.appListConfig
        var existing: AppInfo? = null
        for (item in list.list) {
            if (item.packageName == appInfo.packageName) {
                existing = item
                break
            }
        }
        if (existing == null) {
            list.list.add(appInfo)
        }
        this.appListConfig = list
    }

    /**
     * Removes every entry whose packageName matches, not just the first.
     */
    fun remove(appInfo: AppInfo) {
        var list = this.appListConfig
        list.list.removeIf {
            it.packageName == appInfo.packageName
        }
        this.appListConfig = list
    }

    var appListConfig: SelectAppList
        get() {
            // An empty stored string gives a new empty list without parsing.
            return if (appList!!.isNotEmpty()) {
                val json = appList!!
                // Falls back to an empty list when the stored JSON cannot be parsed
                var result = SelectAppList()
                runCatching {
                    result = Gson().fromJson<SelectAppList>(json, SelectAppList::class.java)
                }
                result
            } else {
                SelectAppList()
            }
        }
        set(value) {
            appList = Gson().toJson(value)
        }

    /**
     * A blank appSingle gives four placeholder entries with empty package names.
     */
    var appSingleConfig: Array<AppInfo>
        get() {
            if (appSingle!!.isNotBlank()) {
                val json = appSingle!!
                return Gson().fromJson(json, SelectAppList::class.java).list.toTypedArray()
            } else {
                return Array(4) { AppInfo(packageName = "") }
            }
        }
        set(value) {
            val list = value.asList()
            // Wraps the array in SelectAppList so the getter can parse it with the same class.
            appSingle = Gson().toJson(SelectAppList().apply {
                this.list.addAll(list)
            })
        }

}
