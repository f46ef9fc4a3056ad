/*
 * Persists the last opened manga and chapter as JSON strings in shared preferences and lays out
 * private folders for downloaded page images. Each chapter gets a folder under the app directory
 * named by the hash code of its local chapter id, and each page file inside is named by its page
 * index plus the image extension. buildDownloadRecords computes these paths and
 * deleteChapterImages removes the same folder, so both must keep one formula. All members live in
 * the companion object and one Gson instance serializes both models.
 */
package com.devs.jungle.newmangapower.manager

import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.util.Log
import androidx.preference.PreferenceManager
import com.crashlytics.android.Crashlytics
import com.devs.jungle.newmangapower.R
import com.devs.jungle.newmangapower.apis.models.WebChapter
import com.devs.jungle.newmangapower.apis.models.WebChapterPage
import com.devs.jungle.newmangapower.apis.models.WebManga
import com.devs.jungle.newmangapower.database.chapter.DownloadablePage
import com.google.gson.GsonBuilder
import com.google.gson.stream.JsonReader
import org.apache.commons.io.FileUtils
import java.io.File
import java.io.IOException
import java.io.StringReader

/**
 * Used only through its companion object; the private constructor and throwing init keep any
 * instance from being made.
 */
class MangaStorageManager private constructor() {

    // Not meant to be instantiated
    init {
        throw IllegalStateException()
    }

    companion object {
        val gson = GsonBuilder().create()!!
        val logTag: String = MangaStorageManager::class.java.name

        /**
         * Both values shape new paths and deletions alike; changing them leaves files under the
         * old names unreachable by this code.
         */
        var imageDirName = "imageDir"
        var imageExtension = ".jpg"

        // Raw json to object
        @JvmOverloads
        fun readLastManga(
            context: Context,
            preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        ): WebManga? {
            // The key comes from a string resource; when nothing is stored the method returns
            // null.
            val rawWebMangaString: String? =
                preferences.getString(context.getString(R.string.last_manga_opened_key), null)
            var webManga: WebManga? = null
            rawWebMangaString?.let {
                val jsonStringReader = StringReader(it)
                val jsonReader: JsonReader = JsonReader(jsonStringReader)
                // Malformed JSON makes Gson throw, and nothing here catches it.
                val manga: WebManga = gson.fromJson(jsonReader, WebManga::class.java)
                // Logs the id, chapter count and read timestamp to help trace which manga state
                // was restored.
                Crashlytics.log(
                    Log.INFO,
                    logTag,
                    "opening manga: ${manga.localMangaId} ${manga.chapters?.size} ${manga.readTimestamp}"
                )
                webManga = manga
            }
            return webManga
        }

        // Saves manga as JSON string on preferences
        @JvmOverloads
        @Synchronized
        fun saveLastManga(
            context: Context,
            preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context),
            manga: WebManga
        ) {
            val rawWebMangaString: String = gson.toJson(manga)
            Crashlytics.log(
                Log.INFO,
                logTag,
                "save manga: ${manga.localMangaId} ${manga.chapters?.size} ${manga.readTimestamp}"
            )
            // apply writes asynchronously; each save replaces the previous manga under the same
            // key.
            preferences.edit()
                .putString(context.getString(R.string.last_manga_opened_key), rawWebMangaString)
                .apply()
        }

        // Saves last chapter as JSON string
        @JvmOverloads
        @Synchronized
        fun saveLastChapter(
            context: Context,
            chapter: WebChapter,
            sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        ) {
            // Stored under its own key, so saving a chapter leaves the saved manga untouched.
            val rawWebChapterString: String = gson.toJson(chapter)
            sharedPreferences.edit()
                .putString(context.getString(R.string.last_chapter_opened_key), rawWebChapterString)
                .apply()
        }

        fun readLastChapter(
            context: Context,
            preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        ): WebChapter? {
            val rawWebChapterString: String? =
                preferences.getString(context.getString(R.string.last_chapter_opened_key), null)
            var webChapter: WebChapter? = null
            rawWebChapterString?.let {
                val jsonStringReader = StringReader(it)
                val jsonReader: JsonReader = JsonReader(jsonStringReader)
                // Returns null when no chapter was stored.
                webChapter = gson.fromJson(jsonReader, WebChapter::class.java)
            }
            return webChapter
        }

        fun buildDownloadRecords(context: Context, pages: List<WebChapterPage>): List<DownloadablePage>? {

            // An empty list returns null before any folder is created.
            if (pages.isEmpty()) {
                return null
            }

            val cw = ContextWrapper(context)
            val directory = cw.getDir(imageDirName, Context.MODE_PRIVATE)
            if (!directory.exists()) {
                directory.mkdir()
            }

            // The first page's localChapterId names the folder for every page, so all pages must
            // belong to one chapter. For id "abc", hashCode 96354 gives a folder ending in 96354,
            // and pageIndex 3 becomes 96354/3.jpg.
            val chapterPath: String =
                "${directory.absolutePath}${File.separator}${pages[0].localChapterId.hashCode()}"
            val dirFile = File(chapterPath)
            if (!dirFile.exists()) {
                dirFile.mkdirs()
            }

            // One record per page, in input order, pairing its source and URL with the local file
            // path.
            return pages.map { page ->
                val pageName = "${chapterPath}${File.separator}${page.pageIndex}${imageExtension}"
                return@map DownloadablePage(
                    page.chapterId,
                    page.source,
                    page.pageIndex,
                    page.pageUrl,
                    pageName
                )
            }
        }

        fun deleteChapterImages(context: Context, localChapterId: String): Boolean {
            val cw = ContextWrapper(context)
            val directory = cw.getDir(imageDirName, Context.MODE_PRIVATE)
            // Same formula as buildDownloadRecords, so exactly that chapter's folder is targeted.
            val chapterPath = "${directory.absolutePath}${File.separator}${localChapterId.hashCode()}"
            val dirFile = File(chapterPath)
            // A missing folder counts as success.
            if (dirFile.exists()) {
                try {
                    FileUtils.deleteDirectory(dirFile);
                } catch (exception: IOException) {
                    // An IOException during deletion is reported as false.
                    return false;
                }
            }

            return true;
        }
    }

}
