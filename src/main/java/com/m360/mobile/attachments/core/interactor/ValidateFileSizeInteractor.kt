/*
 * Compares a length in bytes with a limit in megabytes, counting one megabyte as 1,048,576 bytes,
 * and reports both sizes in whole megabytes.
 */
package com.m360.mobile.attachments.core.interactor

/**
 * Refuses a file larger than [maxSizeInMb] megabytes; sizes in the answer are in megabytes.
 */
class ValidateFileSizeInteractor(private val maxSizeInMb: Long = MAX_SIZE_IN_MB) {

    /**
     * The limit is inclusive, and zero bytes passes. With the 100 MB default, 104,857,600 bytes
     * passes. 104,857,601 bytes fails with size (104,857,601 + 1,048,575) / 1,048,576 = 101,
     * because the size is rounded up.
     */
    operator fun invoke(lengthInBytes: Long): Response =
        if (lengthInBytes <= maxSizeInMb * BYTES_IN_MB) {
            Response.Success
        } else {
            Response.FileTooBig(size = (lengthInBytes + BYTES_IN_MB - 1) / BYTES_IN_MB, maxSize = maxSizeInMb)
        }

    sealed class Response {
        data object Success : Response()
        data class FileTooBig(val size: Long, val maxSize: Long) : Response()
    }

    private companion object {
        const val MAX_SIZE_IN_MB = 100L
        const val BYTES_IN_MB = 1024L * 1024L
    }
}
