/*
 * Declares the file work around the offline player: unzipping, writing text files and downloading.
 */
package com.m360.mobile.rustici.data

/** Unzips an archive into a directory; false when it can't be read or written. */
interface FileUnzipper {
    fun unzip(zipFilePath: String, directoryPath: String): Boolean
}

/** Writes a text file, replacing it. */
interface FileWriter {
    /**
     * Returns Unit, so a failed write can only surface as an exception.
     */
    fun write(content: String, filePath: String)
}

/** The platform's downloader of the offline player's files. */
interface RusticiFileDownloader
