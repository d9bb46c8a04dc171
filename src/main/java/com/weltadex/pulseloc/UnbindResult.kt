/*
 * Outcome of an unbind: Ok, or Err carrying a message.
 */
package com.weltadex.pulseloc

sealed class UnbindResult {
    data object Ok : UnbindResult()
    data class Err(val message: String) : UnbindResult()
}
