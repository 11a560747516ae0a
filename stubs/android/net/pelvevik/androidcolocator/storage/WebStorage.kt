// Stand-in for the PT platform SDK (not served here): the web pages' key-value storage of one
// project.
package net.pelvevik.androidcolocator.storage

interface WebStorage {
    fun save(key: String, value: String)
    fun load(key: String): String
}
