/*
 * Sends one GET to a fixed endpoint with the key as the api_key query parameter and turns the JSON
 * reply into a SoftwareDetail. The work runs on Dispatchers.IO, and every network, status, parse
 * or content failure becomes null instead of an exception.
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

private const val SOFTWARE_DETAIL_URL =
    "https://api.vendor.example/card/software_detail"

/**
 * Fetches the software details (name, description, latest version, download link)
 * from [SOFTWARE_DETAIL_URL]. Returns null on any failure or when the API key is blank.
 */
object SoftwareDetailApi {

    /**
     * Shared across calls so connections can be reused; the 20-second connect and read limits cap
     * how long fetch waits on those phases.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()

    suspend fun fetch(@Suppress("UNUSED_PARAMETER") context: Context): SoftwareDetail? =
        withContext(Dispatchers.IO) {
            val apiKey = "YOUR_API_KEY".trim()
            if (apiKey.isEmpty()) return@withContext null

            val baseUrl = SOFTWARE_DETAIL_URL.toHttpUrlOrNull() ?: return@withContext null
            val url = baseUrl.newBuilder().addQueryParameter("api_key", apiKey).build()
            val request = Request.Builder().url(url).get().build()

            // Exceptions from execute, such as timeouts or I/O errors, are caught here and turned
            // into null by getOrNull.
            runCatching {
                client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) return@use null
                    // A missing body becomes an empty string, which JSONObject rejects, so the
                    // result is null.
                    val body = response.body?.string().orEmpty()
                    val root = runCatching { JSONObject(body) }.getOrNull() ?: return@use null
                    // The reply must carry code 0; a missing code reads as -1 and counts as
                    // failure.
                    if (root.optInt("code", -1) != 0) return@use null
                    val data = root.optJSONObject("data") ?: return@use null
                    val name = data.optString("name").trim()
                    val description = data.optString("description").trim()
                    val version = data.optString("version").trim()
                    val downloadUrl = data.optString("download_url").trim()
                    // Version is the only required field; an empty name gets a fixed fallback
                    // label, while description and downloadUrl may stay empty.
                    if (version.isEmpty()) return@use null
                    SoftwareDetail(
                        name = name.ifEmpty { "更新" },
                        description = description,
                        version = version,
                        downloadUrl = downloadUrl,
                    )
                }
            }.getOrNull()
        }
}
