/*
 * Builds a Kodein module that wires the data layer: a Retrofit-backed ApiService for the remote
 * API and a Room database with its DAOs. Every binding is a singleton, so each object is built
 * once on first request and then shared. The Retrofit binding takes the base URL by tag and its
 * converter, call adapter and client by type, and ApiService and the DAOs are then resolved from
 * those singletons.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data

import android.content.Context
import androidx.room.Room
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.local.DatabaseApp
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.local.DownloadDao
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.local.FavoriteDao
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.local.MediaDao
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.local.SupportDao
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.online.ApiService
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import org.kodein.di.generic.with
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class DataModule(private val appContext : Context) {

    // Bindings for the network and the local database layers
    val apiModule = Kodein.Module("API") {
        constant(tag = "base_url") with "http://music-api.example/dance/api/web/v1/"
        constant(tag = "database_name") with "local.db"
        bind<retrofit2.converter.gson.GsonConverterFactory>() with singleton { retrofit2.converter.gson.GsonConverterFactory.create() }
        bind<OkHttpClient>() with singleton { createOkHttpClient() }
        bind<RxJava2CallAdapterFactory>() with singleton { RxJava2CallAdapterFactory.create() }
        // The three untagged instance() calls resolve by the parameter types of createRetrofit
        // (converter, adapter, client), so each needs a matching binding in this module.
        bind<Retrofit>() with singleton { createRetrofit(instance(tag = "base_url"), instance(), instance(), instance()) }
        bind<ApiService>() with singleton { createApiService(instance()) }
        bind<DatabaseApp>() with singleton {
            // The explicit String type is needed because the constant is looked up by tag, and its
            // value becomes the database file name.
            Room.databaseBuilder(appContext, DatabaseApp::class.java, instance<String>(tag = "database_name")).build()
        }
        bind<MediaDao>() with singleton { createMediaDao(instance()) }
        bind<SupportDao>() with singleton { createSupportDao(instance()) }
        bind<FavoriteDao>() with singleton { createFavoriteDao(instance()) }
        bind<DownloadDao>() with singleton { createDownloadDao(instance()) }
    }

    /**
     * All DAO bindings pull the same singleton DatabaseApp, so they share one database connection.
     */
    private fun createMediaDao(db : DatabaseApp) = db.getMediaDao()

    private fun createSupportDao(db : DatabaseApp) = db.getSupportDao()

    private fun createFavoriteDao(db : DatabaseApp) = db.getFavoriteDao()

    private fun createDownloadDao(db: DatabaseApp) = db.getDownloadDao()

    //Create a new OkhttpClient
    private fun createOkHttpClient() : OkHttpClient {
        return OkHttpClient.Builder()
            .addInterceptor(HttpLoggingInterceptor().apply {
                // BODY logs the headers and full bodies of every request and response.
                level = HttpLoggingInterceptor.Level.BODY
            })
            .build()
    }

    private fun createRetrofit(
        baseUrl: String,
        converterFactory: retrofit2.converter.gson.GsonConverterFactory,
        adapterFactory: RxJava2CallAdapterFactory,
        client: OkHttpClient
    ): Retrofit {
        val builder = Retrofit.Builder()
        builder.client(client)
        // Retrofit rejects a base URL whose path does not end in a slash; the endpoint paths in
        // ApiService resolve relative to this one.
        builder.baseUrl(baseUrl)
        builder.addConverterFactory(converterFactory)
        builder.addCallAdapterFactory(adapterFactory)

        return builder.build()
    }

    private fun createApiService(retrofit: Retrofit) : ApiService {
        // Retrofit generates an implementation of the ApiService interface from its annotated
        // methods.
        return retrofit.create(ApiService::class.java)
    }
}
