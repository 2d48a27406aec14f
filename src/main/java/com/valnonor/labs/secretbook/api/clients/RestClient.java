package com.valnonor.labs.secretbook.api.clients;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valnonor.labs.secretbook.api.RestService;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the RestService for the server whose base URL is kept in the "Server" preferences
 * (key "base_url"); one Retrofit instance is kept per base URL.
 */
public class RestClient {

    private static final String DEFAULT_BASE_URL = "http://secretbook.example/";

    private static final Map<String, RestService> services = new HashMap<>();

    public static String getBaseUrl(Context context) {
        return context.getApplicationContext().getSharedPreferences("Server", Context.MODE_PRIVATE)
                .getString("base_url", DEFAULT_BASE_URL);
    }

    public static synchronized RestService getRestService(Context context) {
        String baseUrl = getBaseUrl(context);
        RestService service = services.get(baseUrl);
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks update views, so they run on the main thread on every platform.
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build()
                    .create(RestService.class);
            services.put(baseUrl, service);
        }
        return service;
    }
}
