package com.weltadex.pulseloc

object CardValidity {
    /** One line: no card yet, or the card's use and expire times. */
    fun validityHintText(cache: CardCache?): String =
        if (cache == null || cache.lastCard.isBlank()) "尚未验证卡密"
        else "卡密有效期：${cache.useTime} 至 ${cache.expireTime}"
}
