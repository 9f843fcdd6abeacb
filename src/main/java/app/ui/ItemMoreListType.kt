/*
 * Captures the generic List<ItemMore> type so Gson can deserialize lists of ItemMore.
 */
package app.ui

import com.pelmevex.oneplus.nh.data.ItemMore

class ItemMoreListType : com.google.gson.reflect.TypeToken<List<ItemMore>>()
