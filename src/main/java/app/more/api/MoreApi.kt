/*
 * A Retrofit interface whose one suspend call fetches the JSON list more_fun.json, resolved
 * against BASE_URL.
 */
package app.more.api

import com.pelmevex.oneplus.nh.data.ItemMore
import retrofit2.http.GET

/**
 * The "more" list shown on the main screen's grid.
 */
interface MoreApi {
    /**
     * The relative path is appended to the base URL, which Retrofit requires to end with a slash.
     */
    @GET("more_fun.json")
    suspend fun itemMoreList(): List<ItemMore>

    companion object {
        /**
         * The server's address: the more.base.url system property, or this device's port 8080.
         */
        val BASE_URL: String
            get() = System.getProperty("more.base.url", "http://localhost:8080/")
    }
}
