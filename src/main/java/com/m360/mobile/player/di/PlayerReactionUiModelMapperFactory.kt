/*
 * Provides Koin with a PlayerReactionUiModelMapper built from a UserImageFactory and a
 * CustomReactionImageFactory found in the scope.
 */
package com.m360.mobile.player.di

import com.m360.mobile.player.reactions.bar.ui.presenter.PlayerReactionUiModelMapper
import com.m360.mobile.reactions.ui.CustomReactionImageFactory
import com.m360.mobile.user.ui.image.UserImageFactory
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class PlayerReactionUiModelMapperFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * A new mapper is built on each call, and the parameters holder is never read.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any = PlayerReactionUiModelMapper(
        scope.get<UserImageFactory>(),
        scope.get<CustomReactionImageFactory>(),
    )
}
