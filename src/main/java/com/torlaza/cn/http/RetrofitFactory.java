/*
 * Builds one shared OkHttp client and one ApiService implementation when the class loads, and
 * hands them out through static getters. Every caller therefore shares the same timeouts, Gson
 * settings and base URL.
 */
package com.torlaza.cn.http;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    // The backend's address; the system property points the app at another server.
    private static final String BASE_URL = System.getProperty("torlaza.api", "http://api.example/api/");
    /**
     * Applied in seconds to both the connect timeout and the read timeout.
     */
    private static final long TIMEOUT = 30L;
    private static OkHttpClient httpClient = new OkHttpClient.Builder()
            .addInterceptor( createLoggingInterceptor() )
            .connectTimeout( TIMEOUT, TimeUnit.SECONDS )
            .readTimeout( TIMEOUT, TimeUnit.SECONDS )
            .build();

    /**
     * Built once at class initialization. Retrofit's baseUrl throws unless BASE_URL ends in a
     * slash, so a property value without one makes class initialization fail.
     */
    private static ApiService retrofitService = new Retrofit.Builder()
            .baseUrl( BASE_URL )
            .addConverterFactory( GsonConverterFactory.create( buildGson() ) )
            .addCallAdapterFactory( RxJava2CallAdapterFactory.create() )
            .client( httpClient )
            .build()
            .create( ApiService.class );

    public static String getBaseUrl() {
        return BASE_URL;
    }

    public static ApiService getInstance() {
        return retrofitService;
    }

    // 网络请求Log日志拦截器
    private static HttpLoggingInterceptor createLoggingInterceptor() {
        // The logger discards every message, so the BASIC-level interceptor produces no output.
        HttpLoggingInterceptor.Logger msg_log = new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
            }
        };
        return new HttpLoggingInterceptor( msg_log ).setLevel( HttpLoggingInterceptor.Level.BASIC );
    }

    /**
     * Lenient parsing accepts slightly malformed JSON. IDENTITY naming matches JSON keys to Java
     * field names exactly, and serializeNulls writes null fields when objects are serialized.
     */
    private static Gson buildGson() {
        return new GsonBuilder()
                .setLenient()
                .serializeNulls()
                .setFieldNamingPolicy( FieldNamingPolicy.IDENTITY )
                .create();
    }

}
