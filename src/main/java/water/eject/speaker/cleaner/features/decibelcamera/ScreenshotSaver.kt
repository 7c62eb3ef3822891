/*
 * Saves a bitmap to the shared image collection through MediaStore, running on Dispatchers.IO so
 * the caller's thread is not blocked. The file name joins the given name with the current time in
 * milliseconds, so a name of meter at time 42 becomes meter_42.jpg, and repeated saves under one
 * name still differ. On Q and later the row is inserted with a relative path, the JPEG is written,
 * and the pending flag is cleared afterwards. Older versions set neither the path nor the flag.
 * Any exception is printed and turns the result into null.
 */
package water.eject.speaker.cleaner.features.decibelcamera

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import water.eject.speaker.cleaner.R

/**
 * Writes [bitmap] as a JPEG into the gallery under Pictures/<app name> and returns its Uri, or null
 * when nothing could be written.
 */
suspend fun saveScreenshotToMediaStore(context: Context, bitmap: Bitmap, name: String): Uri? =
    withContext(Dispatchers.IO) {
        try {
            val contentResolver = context.contentResolver
            val timestamp = System.currentTimeMillis()
            val filename = "${name}_$timestamp.jpg"
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + context.getString(R.string.app_name))
                    // IS_PENDING 1 keeps the new image hidden from other apps until it is
                    // cleared after writing; below Q neither flag is set.
                    put(MediaStore.MediaColumns.IS_PENDING, 1)
                }
            }
            // If the insert yields no Uri, nothing is written and the result is null.
            val imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                ?: return@withContext null
            // A null stream skips compression but not the steps after it. Quality 100 is the
            // highest JPEG setting, and use closes the stream even when compress throws.
            contentResolver.openOutputStream(imageUri)?.use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val update = ContentValues().apply {
                    put(MediaStore.MediaColumns.IS_PENDING, 0)
                }
                contentResolver.update(imageUri, update, null, null)
            }

            imageUri
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
