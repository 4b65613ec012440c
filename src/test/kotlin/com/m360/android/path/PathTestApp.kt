package com.m360.android.path

import com.m360.android.ui.course.CourseTestApp
import com.m360.mobile.classroom.di.classroomCommonModule
import com.m360.mobile.config.core.ConfigRepository
import com.m360.mobile.path.di.pathCommonModule
import com.m360.mobile.platform.di.platformCommonModule
import com.m360.stub.ApiStandIn
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import java.lang.reflect.Proxy

/** The path and classroom modules on CourseTestApp, whose path stand-in they replace (signed in as user-1). */
class PathTestApp(standIn: ApiStandIn) {
    val course = CourseTestApp(standIn)
    val account get() = course.account

    init {
        loadKoinModules(
            listOf(
                pathCommonModule(),
                classroomCommonModule(),
                platformCommonModule(),
                module { factory { Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConfigRepository::class.java)) { _, _, _ -> error("unused") } as ConfigRepository } },
            ),
        )
    }
}
