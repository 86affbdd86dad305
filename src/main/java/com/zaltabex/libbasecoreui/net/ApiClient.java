/*
 * Holds one Retrofit ApiService for the current HTTP_HOST, plus a helper that unwraps the server's
 * code/msg/data envelope into BaseCallBackListener calls. get rebuilds the client whenever the
 * host setting differs from the one it was built for. The client logs full request and response
 * bodies and posts callbacks to the main looper. enqueue reports the start on the caller's thread,
 * then reports success or failure once on the main thread.
 */
package com.zaltabex.libbasecoreui.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaltabex.lib_net.LoggingInterceptor;
import com.zaltabex.libbasecoreui.constants.AppConfigInfo;
import com.zaltabex.libbasecoreui.listener.BaseCallBackListener;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * service and host change together under get's lock; host records the setting that service was
     * built for.
     */
    private static ApiService service;
    private static String host;

    /**
     * The service for "https://" + AppConfigInfo.HTTP_HOST + "/", made again when that setting
     * changes. Callbacks run on the main thread.
     */
    public static synchronized ApiService get() {
        // equals is called on HTTP_HOST, so the setting must already be filled, as
        // BaseApplication.onCreate does before any request.
        if (service == null || !AppConfigInfo.HTTP_HOST.equals(host)) {
            host = AppConfigInfo.HTTP_HOST;
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new HttpLoggingInterceptor(new LoggingInterceptor())
                            .setLevel(HttpLoggingInterceptor.Level.BODY))
                    .build();
            // Posting each callback to the main looper lets listeners update views directly.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            service = new Retrofit.Builder()
                    .baseUrl("https://" + host + "/")
                    .client(client)
                    .callbackExecutor(mainHandler::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }

    /**
     * Runs the call and passes the answer's "data" to onSuccess when its code is 200, else its
     * "msg" (or the network error) to onFailed.
     */
    public static void enqueue(Call<JsonObject> call, BaseCallBackListener<JsonElement> listener) {
        // Runs on the caller's thread before the request is queued.
        listener.onHandlerStart();
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject body = response.body();
                // Success needs a code of exactly 200. {"code":200,"data":{...}} passes data, and
                // {"code":500,"msg":"x"} reports "x". A body with neither code nor msg, or no body
                // at all, reports "HTTP " plus the status, for example "HTTP 404".
                if (body != null && body.has("code") && body.get("code").getAsInt() == 200) {
                    listener.onSuccess(body.get("data"));
                } else if (body != null && body.has("msg")) {
                    listener.onFailed(body.get("msg").getAsString());
                } else {
                    listener.onFailed("HTTP " + response.code());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // String.valueOf turns a null message into the text "null" instead of passing null
                // on.
                listener.onFailed(String.valueOf(t.getMessage()));
            }
        });
    }
}
