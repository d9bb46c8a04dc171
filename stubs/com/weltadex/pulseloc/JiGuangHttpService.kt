// Stand-in for the JiGuang sign-in and licence service, which can't be had here: every call is refused.
package com.weltadex.pulseloc

import android.content.Context
import java.io.IOException

class JiGuangHttpService private constructor() {
    class CardDays(val daysTotal: Int, val daysUsed: Int)
    class CardCheckResponse(val code: Int, val message: String?, val data: CardDays?)

    fun getAuthToken(): String = refuse()

    fun postTrial(token: String): Unit = refuse()

    fun postCardCheck(code: String, token: String): CardCheckResponse = refuse()

    private fun refuse(): Nothing = throw IOException("授权服务不可用")

    companion object {
        private val instance = JiGuangHttpService()

        fun getInstance(context: Context): JiGuangHttpService = instance
    }
}
