/*
 * Turns a picked file into an answer attachment. Offline, it returns at once with a random id and
 * the local path, marked not uploaded. Online, it fetches the account user, uploads the file into
 * that user's media collection in the current content language, and returns an uploaded attachment
 * whose id is the new media id.
 */
package com.m360.mobile.player.courseelements.core.interactor

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.attempt.core.entity.Attachment
import com.m360.mobile.media.core.boundary.MediaRepository
import com.m360.mobile.media.core.entity.MediaSource
import com.m360.mobile.media.core.entity.MediaToUpload
import com.m360.mobile.util.Either
import com.m360.mobile.util.LocaleRepository
import com.m360.mobile.util.Success
import java.util.UUID

/**
 * Uploads a file picked for an answer and gives the attachment naming the new media; offline the
 * file stays local, to be uploaded with the attempt.
 */
class AnswerAttachmentUploadInteractor(
    private val mediaRepository: MediaRepository,
    private val localeRepository: LocaleRepository,
    private val accountRepository: AccountRepository,
    private val isOffline: Boolean,
) {
    suspend fun execute(filePath: String): Either<Attachment, Throwable> {
        if (isOffline) return Success(Attachment(UUID.randomUUID().toString(), filePath, isUploaded = false))
        // A failure of either the user lookup or the upload is returned unchanged; mapFirst
        // changes only the success value.
        return accountRepository.getAccountUser().flatMap { user ->
            mediaRepository.uploadMedia(
                MediaToUpload.fromFile(filePath),
                MediaSource(user.id.raw, MediaSource.Collection.User),
                localeRepository.getCurrentContentLanguage(),
            )
        }.mapFirst { Attachment(it.raw, filePath, isUploaded = true) }
    }
}
