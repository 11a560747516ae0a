/*
 * Contract for any source that yields a JSON config string.
 */
package com.telrenia.module.ptcore.api.templates.fetchers

import android.os.Parcelable

interface IJsonConfigFetcher: Parcelable {
    suspend fun fetchConfig(): String
}
