/*
 * Supplies a CertificateNavigator on demand by resolving it from the Koin scope of the given
 * component, so it fits wherever a navigator supplier function is expected.
 */
package com.m360.android.path.ui.description.view

import android.content.ComponentCallbacks
import com.m360.mobile.certificate.navigation.CertificateNavigator
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class PathDescriptionNavigatorProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> CertificateNavigator {
    override fun invoke(): CertificateNavigator {
        // Resolution runs on every call, with the stored qualifier and parameters, rather than
        // once at construction.
        return callbacks.getKoinScope()
            .get(qualifier = qualifier, parameters = parameters)
    }
}
