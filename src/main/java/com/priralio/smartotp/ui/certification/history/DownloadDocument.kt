/*
 * Downloads the document at url on an IO-dispatcher coroutine into a temp_docu folder under the
 * app cache directory, then passes the saved path to docuListener. Each saved name is a
 * yyMMddHHmmss timestamp, an underscore and the text after the url's last slash. Any exception is
 * printed, and the listener is then not called.
 */
package com.priralio.smartotp.ui.certification.history

import android.content.Context

import java.io.BufferedInputStream
import java.io.File
import java.io.InputStream
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DownloadDocument(
    private val url: String,
    val context: Context,
    val docuListener: DocuListener
) {

    interface DocuListener {
        fun onSuccess(filePath: String)
    }

    companion object {
        val TAG = DownloadDocument::class.java.simpleName
    }

    /**
     * The returned Job lets the caller cancel or join; its scope is tied to no lifecycle.
     */
    fun processAsync(): Job = CoroutineScope(Dispatchers.IO).launch{
        try {
            val documentUrl = URL(url)
            val connection = documentUrl.openConnection()

            connection.connect()

            val fileSize = connection.contentLength
            // download the file
            val input: InputStream = BufferedInputStream(connection.inputStream, 8192)
            val timeStamp = SimpleDateFormat("yyMMddHHmmss", Locale.KOREA).format(Date())
            // For a url ending in "/files/report.pdf" this yields "<timestamp>_report.pdf"; a url
            // with no slash keeps its whole text, since the index becomes 0.
            val fileLength = "${timeStamp}_${url.substring(url.lastIndexOf('/') + 1, url.length)}"
            val fileName = "${context.cacheDir.absolutePath}${File.separator}${"temp_docu/"}"
            val docuDir = File(fileName)
            if(!docuDir.exists()) {
                docuDir.mkdirs()
            }

            // Output stream
            input.use { File("$fileName$fileLength").writeBytes(it.readBytes()) }
            // This runs on an IO thread, so a listener that touches views must switch to the main
            // thread.
            docuListener?.onSuccess("$fileName$fileLength")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
