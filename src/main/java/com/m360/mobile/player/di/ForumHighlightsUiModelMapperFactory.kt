/*
 * Builds a ForumHighlightsUiModelMapper for Koin, giving it a UserImageFactory and a
 * TimeToTextMapper from the scope.
 */
package com.m360.mobile.player.di

import com.m360.mobile.player.forumhighlights.ui.ForumHighlightsUiModelMapper
import com.m360.mobile.user.ui.image.UserImageFactory
import com.m360.mobile.util.TimeToTextMapper
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ForumHighlightsUiModelMapperFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * Returns a new mapper on each call, typed as Any to fit Koin's definition function type; the
     * parameters are ignored.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return ForumHighlightsUiModelMapper(
            scope.get<UserImageFactory>(),
            scope.get<TimeToTextMapper>(),
        )
    }
}
