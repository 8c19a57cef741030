package com.alrenor.findphonebywhistle.whistlephonefinder.utils

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore

/**
 * Resolves a picked file's URI to a file path: a file: URI's own path, the _data column of a
 * content: URI, and for a media-documents URI ("audio:<id>") the _data of that row of MediaStore's
 * audio table. Null where none resolves.
 */
object RealPathUtil {
    private const val MEDIA_DOCUMENTS_AUTHORITY = "com.android.providers.media.documents"

    fun getRealPath(context: Context, uri: Uri): String? {
        if (uri.authority == MEDIA_DOCUMENTS_AUTHORITY) {
            val parts = DocumentsContract.getDocumentId(uri).split(":")
            if (parts.size != 2 || parts[0] != "audio") {
                return null
            }
            return queryData(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "${MediaStore.Audio.Media._ID}=?", arrayOf(parts[1]))
        }
        return when (uri.scheme) {
            "file" -> uri.path
            "content" -> queryData(context, uri, null, null)
            else -> null
        }
    }

    private fun queryData(context: Context, uri: Uri, selection: String?, selectionArgs: Array<String>?): String? {
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), selection, selectionArgs, null)?.use { cursor ->
            val column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
            if (column >= 0 && cursor.moveToFirst()) {
                return cursor.getString(column)
            }
        }
        return null
    }
}
