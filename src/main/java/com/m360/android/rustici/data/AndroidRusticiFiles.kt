/*
 * Android file-system versions of the Rustici data layer's unzip and write operations, built on
 * java.io.
 */
package com.m360.android.rustici.data

import com.m360.mobile.rustici.data.FileUnzipper
import com.m360.mobile.rustici.data.FileWriter
import com.m360.mobile.rustici.data.RusticiFileDownloader
import io.ktor.client.HttpClient
import java.io.File
import java.util.zip.ZipInputStream

class AndroidFileUnzipper : FileUnzipper {
    /**
     * Returns false on any exception, including an entry that escapes the target directory.
     * Entries already written before the failure stay on disk.
     */
    override fun unzip(zipFilePath: String, directoryPath: String): Boolean = runCatching {
        ZipInputStream(File(zipFilePath).inputStream().buffered()).use { zip ->
            generateSequence { zip.nextEntry }.forEach { entry ->
                val file = File(directoryPath, entry.name)
                val root = File(directoryPath).canonicalPath
                // Canonical paths resolve ".." and links. An entry named ../x resolves outside the
                // root, fails the require and aborts the whole unzip. The separator makes a root
                // of /d reject /dx/file.
                require(file.canonicalPath == root || file.canonicalPath.startsWith(root + File.separator))
                if (entry.isDirectory) {
                    file.mkdirs()
                } else {
                    // Creates the parent folders for files whose directory entry comes later in
                    // the archive or is missing.
                    file.parentFile?.mkdirs()
                    // copyTo reads the zip stream only up to the end of the current entry.
                    file.outputStream().use { zip.copyTo(it) }
                }
            }
        }
    }.isSuccess
}

class AndroidFileWriter : FileWriter {
    override fun write(content: String, filePath: String) {
        // Missing parent folders are created first, and an existing file is overwritten.
        File(filePath).apply { parentFile?.mkdirs() }.writeText(content)
    }
}

class AndroidRusticiFileDownloader(private val httpClient: HttpClient) : RusticiFileDownloader
