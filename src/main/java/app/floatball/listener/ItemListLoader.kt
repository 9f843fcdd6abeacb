/*
 * Suspends while fetching the list of items from the MoreApi service created at its base URL.
 */
package app.floatball.listener

import app.more.api.MoreApi
import com.pelmevex.oneplus.nh.data.ItemMore
import com.pelmevex.oneplus.nh.manager.http.ApiCreate

suspend fun loadItems(): List<ItemMore> {
    return with(ApiCreate) {
        return create<MoreApi>(MoreApi.BASE_URL).itemMoreList()
    }
}
