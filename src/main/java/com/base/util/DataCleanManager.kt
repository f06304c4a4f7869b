/*
 * Reports and clears the app's cache folders by summing the sizes of the files in the internal and
 * external cache directories.
 */
package com.base.util

import android.content.Context
import java.io.File
import java.util.Locale

/**
 * The app's cache: the internal cache folder and, when present, the external one.
 */
object DataCleanManager {
    fun getTotalCacheSize(context: Context): String {
        val size = cacheDirs(context).map { folderSize(it) }.sum().toDouble()
        return when {
            // Below 1 KB shows "0K"; for example 1536 bytes gives "1.50KB" and 3145728 bytes gives
            // "3.00MB".
            size < 1024 -> "0K"
            size < 1024 * 1024 -> String.format(Locale.CHINA, "%.2fKB", size / 1024)
            size < 1024 * 1024 * 1024 -> String.format(Locale.CHINA, "%.2fMB", size / 1024 / 1024)
            else -> String.format(Locale.CHINA, "%.2fGB", size / 1024 / 1024 / 1024)
        }
    }

    fun clearAllCache(context: Context) {
        // Deletes each folder's contents but keeps the folders themselves; a null listing is
        // skipped.
        cacheDirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }

    private fun cacheDirs(context: Context): List<File> = listOfNotNull(context.cacheDir, context.externalCacheDir)

    private fun folderSize(file: File): Long = file.walkTopDown().filter { it.isFile }.map { it.length() }.sum()
}
