/*
 * Wraps a mutable AppInfo list as one object for Gson. AppListConfig stores both app lists in this
 * form.
 */
package com.pelmevex.oneplus.nh.data

data class SelectAppList(var list: MutableList<AppInfo> = mutableListOf())
