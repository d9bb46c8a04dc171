package com.weltadex.pulseloc

import android.content.Context
import java.time.LocalDate

/**
 * Data class, so equals and copy cover all three fields.
 */
data class CardCache(
    val useTime: String,
    val expireTime: String,
    val lastCard: String
) {
    companion object {
        /** Saves a card counted in days: in use since daysUsed days ago, for daysTotal days. */
        suspend fun putFromCardCode(
            context: Context,
            code: String,
            daysTotal: Int,
            daysUsed: Int,
            @Suppress("UNUSED_PARAMETER") isTrial: Boolean
        ) {
            val since = LocalDate.now().minusDays(daysUsed.toLong())
            CardStore.saveVerified(context, code, since.toString(), since.plusDays(daysTotal.toLong()).toString())
        }
    }
}
