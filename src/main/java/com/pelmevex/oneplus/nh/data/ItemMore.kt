/*
 * Immutable record of a url, title, description and an integer type for one entry.
 */
package com.pelmevex.oneplus.nh.data

data class ItemMore(val url:String,val title:String, val desc:String, val type:Int)
