package com.telrenia

/** Something that names a page of the PT backend by its url path. */
interface UrlPathProvider {
    /**
     * Non-null by its type, so every implementing page must name a path.
     */
    fun getUrlPath(): String
}
