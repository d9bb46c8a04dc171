package com.weltadex.pulseloc

/**
 * Data class, so equals and copy cover all three fields.
 */
data class CardCache(
    val useTime: String,
    val expireTime: String,
    val lastCard: String
)
