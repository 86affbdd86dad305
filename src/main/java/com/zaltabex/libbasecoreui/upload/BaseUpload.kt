/*
 * Holds the shared upload and eligibility helpers for per-channel attribution reporting. The init
 * block builds a Retrofit upload service when a subclass is constructed. The oaid field can be
 * filled early by initOaidAction, or later on demand inside uploadActiveData. The check methods
 * read the current user's create_time, install timestamps or screen size to decide which events
 * apply. Subclasses use action to run suspend work on the IO dispatcher, typically calling
 * uploadActiveData, which filters by oaid, channel and device before posting the body that block
 * builds.
 */
package com.zaltabex.libbasecoreui.upload

import android.app.Application
import android.content.Context
import android.os.Build
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.zaltabex.lib_net.LoggingInterceptor
import com.zaltabex.libbasecoreui.constants.AppConfigInfo
import com.zaltabex.libbasecoreui.user.UserInfoUtils
import com.zaltabex.libbasecoreui.utils.MmkvUtils
import com.umeng.analytics.pro.ab
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.listener.OnGetOaidListener
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.pow
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class BaseUpload {
    
    private lateinit var uploadService: UploadService
    /**
     * Property initializers and init blocks run in declaration order, so baseUrl must stay above
     * the init block or Retrofit would receive null.
     */
    private val baseUrl = "https://" + AppConfigInfo.HTTP_HOST+"/api/v1/public/"
    /**
     * MMKV key read by checkIsFirstInstall with a default of true, so a missing entry counts as a
     * first launch.
     */
    internal val FIRST_LAUNCH = "FIRST_LAUNCH"
    internal val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    /**
     * Shared by the UMConfigure callback, initOaid and uploadActiveData; an empty value means not
     * yet obtained.
     */
    internal var oaid: String? = ""

    // 构造方法初始化Retrofit
    init {
        initUploadLocalService()
    }

    // 初始化oaid以便后续使用
    fun initOaidAction(application: Application, onGetOaidListener: OnGetOaidListener?) {
        try {
            UMConfigure.getOaid(
                application
            ) { oaid ->
                this.oaid = oaid
                onGetOaidListener?.onGetOaid(oaid)
            }
        } catch (e: Exception) {
            // On failure the listener still gets an empty string, and the oaid field keeps
            // whatever it held before.
            onGetOaidListener?.onGetOaid("")
            e.printStackTrace()
        }
    }

    // 在生命周期作用域的IO线程中执行上报任务
    internal fun LifecycleOwner.action(
        channel: Channel,
        block: suspend BaseUpload.() -> Unit
    ) {
        // The coroutine belongs to the owner's lifecycleScope, so the block is cancelled when that
        // owner is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            block(this@BaseUpload)
        }
    }

    // 付费后7天内
    internal fun checkPayWithinSevendays(): Boolean {
        UserInfoUtils.getInstance()?.userInfoEntity?.userInfo?.let { userInfo ->
            userInfo.create_time?.let { createTimeStr ->
                val date = format.parse(createTimeStr)
                date?.let {
                    val calendar = Calendar.getInstance()
                    calendar.time = it
                    val timePeriodInMillis = System.currentTimeMillis() - calendar.timeInMillis
                    // The window is 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which still fits in
                    // an Int.
                    if (timePeriodInMillis < 7 * 24 * 60 * 60 * 1000) {
                        LogUtils.d("payAction: 7天内付费")
                        return true
                    }
                }
            }
        }
        return false
    }

    // 次日留存
    internal fun checkSeconddayRetention(): Boolean {
        UserInfoUtils.getInstance().userInfoEntity?.userInfo?.let { userInfo ->
            userInfo.create_time?.let { createTimeStr ->
                val date = format.parse(createTimeStr)
                date?.let {
                    val calendar = Calendar.getInstance()
                    calendar.time = it
                    val year = calendar.get(Calendar.YEAR)
                    val dayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
                    // LocalDate needs API 26, so on older devices this check always returns false.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // 注册日期为昨天（跨年时为上一年的最后一天）
                        val yesterday = LocalDate.now().minusDays(1)
                        if (year == yesterday.year && dayOfYear == yesterday.dayOfYear) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    // 激活
    internal fun checkIsFirstInstall(application: Application): Boolean {
        val pi = application.packageManager.getPackageInfo(application.packageName, 0)
        // Install time equal to update time means the app has not been updated since it was
        // installed; the MMKV flag must also still be unset or true.
        return pi.firstInstallTime == pi.lastUpdateTime && MmkvUtils.get(FIRST_LAUNCH, true)
    }

    // 注册用户
    fun checkIsRegister(): Boolean {
        UserInfoUtils.getInstance().userInfoEntity?.userInfo?.let { userInfo ->
            userInfo.create_time?.let { createTimeStr ->
                val date = format.parse(createTimeStr)
                date?.let {
                    val calendar = Calendar.getInstance()
                    calendar.time = it
                    val timePeriodInMillis = System.currentTimeMillis() - calendar.timeInMillis
                    // The window is 3 × 60 × 1000 = 180,000 ms, so only accounts created in the
                    // last three minutes count as new registrations.
                    if (timePeriodInMillis < 3 * 60 * 1000) {
                        return true
                    }
                }
            }
        }
        return false
    }

    // 是否是PAD
    internal fun isPad(context: Context): Boolean {
        val displayMetrics = context.resources.displayMetrics
        // Pixels divided by dpi gives inches. For example, 1080×2400 at 400 dpi gives 2.7 and 6.0
        // inches, and sqrt(7.29 + 36) ≈ 6.58, which is below 7.
        val screenDiagonal = sqrt(
            (displayMetrics.widthPixels / displayMetrics.xdpi).toDouble().pow(2.0) +
                    (displayMetrics.heightPixels / displayMetrics.ydpi).toDouble().pow(2.0)
        )

        // 如果屏幕对角线长度大于等于7英寸，则认为是平板
        return DeviceUtils.isTablet() || screenDiagonal >= 7
    }

    // 初始化oaid
    private fun initOaid(application: Application) {
        // A value already set by the initOaidAction callback or an earlier call is kept.
        if (oaid.isNullOrEmpty()) {
            oaid = ab.a(application)
        }
    }

    // 上传激活数据到服务器
    internal suspend fun Application.uploadActiveData(channel: Channel, block: suspend BaseUpload.() -> String) {
        // runCatching captures any exception thrown inside, including request failures, so this
        // function never propagates them.
        runCatching {
            // 初始化oaid
            initOaid(this)
            // Either rejected value returns from the whole function before any request is made.
            if (oaid.isNullOrEmpty() || oaid=="00000000-0000-0000-0000-000000000000") {
                LogUtils.d("uploadActiveData: oaid为空")
                return@uploadActiveData
            }

            when (channel) {
                Channel.OPPO -> {
                    LogUtils.d("需要上传的OPPO数据: ${block()}")
                    // Only the OPPO branch skips tablets and oaids beginning with "A"; VIVO
                    // uploads without these filters.
                    if (isPad(this)) {
                        LogUtils.d("uploadActiveData: 平板设备")
                        return@uploadActiveData
                    }
                    // The non-empty check above guarantees oaid is non-null at this point.
                    if (oaid!!.startsWith("A")) {
                        LogUtils.d("uploadActiveData: oaid以A开头")
                        return@uploadActiveData
                    }
                    val oppoUploadResult = uploadService.uploadOppoDataToService(block().toRequestBody())
                    LogUtils.d("oppo归因上传结果: ${oppoUploadResult}")
                }
                Channel.VIVO -> {
                    LogUtils.d("需要上传的VIVO数据: ${block()}")
                    val vivoUploadResult = uploadService.uploadVivoDataToService(block().toRequestBody())
                    LogUtils.d("vivo归因上传结果: ${vivoUploadResult}")
                }
            }
        }
    }

    private fun initUploadLocalService() {
        // 创建并配置OkHttpClient实例
        val loggingInterceptor: HttpLoggingInterceptor = HttpLoggingInterceptor(
            LoggingInterceptor()
        ).apply {
            // BODY level logs full request and response bodies through LoggingInterceptor.
            level = HttpLoggingInterceptor.Level.BODY
        }
        // The read and connect timeouts are 15 seconds each.
        val okHttpClient = OkHttpClient.Builder()
            .readTimeout(15000, TimeUnit.MILLISECONDS)
            .connectTimeout(15000, TimeUnit.MILLISECONDS)
            .addInterceptor(loggingInterceptor)
            .build()

        // 构建Retrofit实例
        val retrofit: Retrofit = Retrofit.Builder()
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(baseUrl)
            .build()

        // 创建并配置API接口
        uploadService = retrofit.create(UploadService::class.java)
    }
}
