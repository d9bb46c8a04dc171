/*
 * Checks and releases license cards against a remote service over HTTPS GET, running blocking
 * OkHttp calls on the IO dispatcher. Both operations follow the same path: check the configured
 * key, normalize the card text, read the device id, build a query URL, then map the JSON reply to
 * a sealed result. Every failure becomes an Err carrying a user-facing message rather than a
 * thrown exception. The key, normalized card and device id are sent as query parameters.
 */
package com.weltadex.pulseloc

import android.content.Context
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

private const val VERIFY_URL = "https://api2.license-host.example/card/verify"
private const val UNBIND_URL = "https://api2.license-host.example/card/unbind"

object CardApi {

    /**
     * One client is shared by both calls so they reuse its connection pool; each connect or read
     * phase gives up after 20 seconds.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()

    /** 去掉首尾空白及常见不可见字符 */
    private fun normalizeCardKey(raw: String): String =
        raw.trim()
            .replace("\u200B", "") // zero-width space
            .replace("\uFEFF", "") // BOM

    /**
     * Returns Ok only when the HTTP status is successful, the body parses as JSON and its code
     * field equals 0; the Ok carries the normalized card, not the raw input.
     */
    suspend fun verify(context: Context, card: String): VerifyResult = withContext(Dispatchers.IO) {
        val key = CardApiCredentials.API_KEY.trim()

        if (key.isEmpty()) {
            return@withContext VerifyResult.Err("请先在 CardApiCredentials.API_KEY 中配置软件 API 密钥")
        }
        val cardKey = normalizeCardKey(card)
        if (cardKey.isEmpty()) {
            return@withContext VerifyResult.Err("请输入卡密")
        }
        // The device id is sent so the server can tie the card to this device; unbind sends the
        // same value.
        val deviceId = CardStore.stableDeviceId(context)
        val httpUrl = VERIFY_URL.toHttpUrlOrNull()
            ?: return@withContext VerifyResult.Err("接口地址无效")
        val url = httpUrl.newBuilder()
            .addQueryParameter("api_key", key)
            .addQueryParameter("card", cardKey)
            .addQueryParameter("device_id", deviceId)
            .build()

        val request = Request.Builder()
            .url(url)
            .get()
            .build()

        try {
            // The use block closes the response on every exit, including the early returns out of
            // withContext.
            client.newCall(request).execute().use { resp ->
                if (!resp.isSuccessful) {
                    return@withContext VerifyResult.Err("请求失败（HTTP ${resp.code}）")
                }
                // A missing body becomes an empty string, which JSONObject rejects, so it yields
                // the parse-error result.
                val body = resp.body?.string().orEmpty()
                val root = try {
                    JSONObject(body)
                } catch (e: Throwable) {
                    return@withContext VerifyResult.Err("无法解析服务器响应")
                }
                // A missing code defaults to -1 and counts as failure; for example, code 5 with no
                // msg gives "操作失败（code=5）".
                val code = root.optInt("code", -1)
                val msg = root.optString("msg", "").ifEmpty { "操作失败（code=$code）" }
                if (code != 0) {
                    return@withContext VerifyResult.Err(msg)
                }
                val cardObj: JSONObject? = root.optJSONObject("card")
                // A missing card object or empty field shows as "—" rather than failing
                // verification.
                val expire = cardObj?.optString("expire_time").orEmpty().ifEmpty { "—" }
                val useTime = cardObj?.optString("use_time").orEmpty().ifEmpty { "—" }
                VerifyResult.Ok(useTime, expire, cardKey)
            }
        } catch (e: Throwable) {
            // Timeouts and other I/O exceptions land here; a blank or null message falls back to
            // the generic network text.
            val msg = e.message?.takeIf { it.isNotBlank() } ?: "网络异常，请检查网络后重试"
            VerifyResult.Err(msg)
        }
    }

    /** 调用服务端 card/unbind 接口解绑卡密 */
    suspend fun unbind(context: Context, card: String): UnbindResult = withContext(Dispatchers.IO) {
        val key = CardApiCredentials.API_KEY.trim()
        if (key.isEmpty()) {
            return@withContext UnbindResult.Err("请先在 CardApiCredentials.API_KEY 中配置软件 API 密钥")
        }
        val cardKey = normalizeCardKey(card)
        if (cardKey.isEmpty()) {
            return@withContext UnbindResult.Err("请输入要解绑的卡密")
        }
        val deviceId = CardStore.stableDeviceId(context)
        val httpUrl = UNBIND_URL.toHttpUrlOrNull()
            ?: return@withContext UnbindResult.Err("接口地址无效")
        val url = httpUrl.newBuilder()
            .addQueryParameter("api_key", key)
            .addQueryParameter("card", cardKey)
            .addQueryParameter("device_id", deviceId)
            .build()

        val request = Request.Builder()
            .url(url)
            .get()
            .build()

        try {
            client.newCall(request).execute().use { resp ->
                if (!resp.isSuccessful) {
                    return@withContext UnbindResult.Err("请求失败（HTTP ${resp.code}）")
                }
                val body = resp.body?.string().orEmpty()
                val root = try {
                    JSONObject(body)
                } catch (e: Throwable) {
                    return@withContext UnbindResult.Err("无法解析服务器响应")
                }
                val code = root.optInt("code", -1)
                val msg = root.optString("msg", "").ifEmpty { "操作失败（code=$code）" }
                if (code != 0) {
                    return@withContext UnbindResult.Err(msg)
                }
                UnbindResult.Ok
            }
        } catch (e: Throwable) {
            val msg = e.message?.takeIf { it.isNotBlank() } ?: "网络异常，请检查网络后重试"
            UnbindResult.Err(msg)
        }
    }
}
