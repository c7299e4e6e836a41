/*
 * Declares a form-encoded POST search whose full URL comes from the caller through @Url, returning
 * an ApiResponse of SearchResult.
 */
package network

import a7.PreferenceStore
import com.evveza.adreader.bean.ApiResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface SearchService {
    @FormUrlEncoded
    @POST
    suspend fun searchIndex(
        @Url url: String,
        @Field("readerBookId") readerBookId: Int,
        @Field("data") data: String
    ): ApiResponse<PreferenceStore.SearchResult>
}
