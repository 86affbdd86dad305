package com.zaltabex.libbasecoreui.net;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The app server's endpoints. Every answer is {"code":200,"msg":"...","data":...}; another code is
 * a failure whose message is "msg".
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("api/v1/switch/v3")
    Call<JsonObject> getV3Switch(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("api/v1/switch")
    Call<JsonObject> getSwitch(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("api/v1/user/info")
    Call<JsonObject> getUserInfo(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("api/v1/feedback")
    Call<JsonObject> feedback(@FieldMap Map<String, String> fields);
}
