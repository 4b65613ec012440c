/*
 * Builds an AttachmentUiModelMapper on each invocation, taking the AttachmentImageFactory it needs
 * from the Koin scope it runs in.
 */
package com.m360.mobile.player.di

import com.m360.mobile.player.courseelements.ui.attachment.AttachmentUiModelMapper
import com.m360.mobile.player.courseelements.ui.attachment.image.AttachmentImageFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin factory building an AttachmentUiModelMapper from the scope.
class AttachmentUiModelMapperFactory :
    Function2<Scope, ParametersHolder, Any> {

    /**
     * The parameters holder is never read, so values passed at injection time do not change the
     * result.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val factory: AttachmentImageFactory = scope.get(AttachmentImageFactory::class, null, null)
        return AttachmentUiModelMapper(factory)
    }
}
