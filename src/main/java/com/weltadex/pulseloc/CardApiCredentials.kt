package com.weltadex.pulseloc

/**
 * 软件 API 密钥，用于卡密校验与解绑接口。
 */
object CardApiCredentials {
    /**
     * Trimmed before use. If it is blank, both calls return Err without a request.
     */
    const val API_KEY: String = "YOUR_API_KEY"
}
