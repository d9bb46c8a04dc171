/*
 * Plain value holding one update record returned by SoftwareDetailApi.fetch.
 */
package com.weltadex.pulseloc

data class SoftwareDetail(
    val name: String,
    val description: String,
    val version: String,
    val downloadUrl: String,
)
