/*
 * Suspends until the supplied save callback has handled the given settings.
 */
package com.weltadex.pulseloc

suspend fun runSaveSettings(
    saveSettings: suspend (MockSettings) -> Unit,
    settings: MockSettings
) {
    saveSettings(settings)
}
