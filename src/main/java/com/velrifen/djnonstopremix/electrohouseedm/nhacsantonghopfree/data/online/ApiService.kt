/*
 * Retrofit endpoints for settings, device token registration, categories and song lists, each
 * returning an RxJava Single of a Gson-mapped model. The form-encoded POSTs send their fields in
 * the request body. Kotlin defaults fill the paging fields with 30 songs per page, starting at
 * page 0.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.online

import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Api service
 */
interface ApiService {

    @GET("settings")
    fun getSettings(): Single<SettingModel>

    @FormUrlEncoded
    @POST("devices/register")
    fun registerFcmToken(
        @Field("token") token: String,
        @Field("device_type") deviceType : Int = 1
    ): Single<FcmModel>

    /**
     * songName has no default and comes last, so callers pass it by name when they leave the other
     * fields at their defaults.
     */
    @FormUrlEncoded
    @POST("song/search")
    fun searchSongs(
        @Field("category_id") categoryId: Int = 0,
        @Field("page_size") pageSize: Int = 30,
        @Field("page") page: Int = 0,
        @Field("song_name") songName: String
    ): Single<SongModel>

    @GET("categorys")
    fun getCategories(): Single<CategoryModel>

    /**
     * type defaults to SongSortType.CUSTOM, sent as 2; pass another SongSortType code to request a
     * different sort.
     */
    @FormUrlEncoded
    @POST("song/new-song")
    fun getNewSongs(
        @Field("category_app") categoryApp: Int = 100,
        @Field("page_size") pageSize: Int = 30,
        @Field("page") page: Int = 0,
        @Field("type") type: Int = SongSortType.CUSTOM.code
    ): Single<SongModel>

    @FormUrlEncoded
    @POST("song/list")
    fun getSongList(
        @Field("category_id") categoryId: Int = 1,
        @Field("page_size") pageSize: Int = 30,
        @Field("page") page: Int = 0
    ): Single<SongModel>
}
