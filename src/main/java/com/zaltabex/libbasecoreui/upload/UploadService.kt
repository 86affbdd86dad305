package com.zaltabex.libbasecoreui.upload

import com.google.gson.JsonObject
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

// Paths are relative to BaseUpload's base URL, which ends in api/v1/public/.
interface UploadService {
    @POST("oppo")
    suspend fun uploadOppoDataToService(@Body body: RequestBody): JsonObject

    @POST("vivo")
    suspend fun uploadVivoDataToService(@Body body: RequestBody): JsonObject
}
