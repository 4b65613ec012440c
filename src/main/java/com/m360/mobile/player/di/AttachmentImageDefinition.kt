/*
 * Builds an AttachmentImageFactory for Koin from two dependencies taken from the calling scope,
 * with each scope.get() typed by the named constructor parameter it fills.
 */
package com.m360.mobile.player.di

import com.m360.mobile.player.courseelements.ui.attachment.image.AttachmentImageFactory

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AttachmentImageDefinition : Function2<Scope, ParametersHolder, AttachmentImageFactory> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AttachmentImageFactory =
        AttachmentImageFactory(
            accountRepository = scope.get(),
            mediaContentRepository = scope.get(),
        )
}
