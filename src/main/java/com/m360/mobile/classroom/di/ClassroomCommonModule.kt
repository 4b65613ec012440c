package com.m360.mobile.classroom.di

import com.m360.mobile.classroom.core.boundary.ClassroomRepository
import com.m360.mobile.classroom.data.ApiClassroomRepository
import com.m360.mobile.classroom.data.api.ClassroomApi
import org.koin.core.module.Module
import org.koin.dsl.module

fun classroomCommonModule(): Module = module {
    factory { ClassroomApi(get()) }
    factory<ClassroomRepository> { ApiClassroomRepository(get()) }
}
