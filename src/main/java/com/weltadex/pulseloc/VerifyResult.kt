package com.weltadex.pulseloc

/**
 * Ok carries the verified card with its use and expire times; Err carries only a message string.
 */
sealed class VerifyResult {
    /**
     * Times stay plain strings; nothing here parses or checks them.
     */
    data class Ok(val useTime: String, val expireTime: String, val card: String) : VerifyResult()
    data class Err(val message: String) : VerifyResult()
}
