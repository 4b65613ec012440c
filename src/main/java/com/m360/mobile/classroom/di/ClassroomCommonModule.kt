/*
 * Koin bindings of the classroom feature. All of them are factories, so each injection builds a
 * new instance. ClassroomApi gets the graph's HttpClient, and the repository wraps that
 * ClassroomApi. The presenters take the CoroutineScope they run in as an injection parameter.
 */
package com.m360.mobile.classroom.di

import com.m360.mobile.classroom.core.boundary.ClassroomRepository
import com.m360.mobile.classroom.core.interactor.GetClassroomSlotsInteractor
import com.m360.mobile.classroom.core.interactor.SelfEnrollInteractor
import com.m360.mobile.classroom.data.ApiClassroomRepository
import com.m360.mobile.classroom.data.api.ClassroomApi
import com.m360.mobile.classroom.ui.attendancesheet.AttendanceSheetPresenter
import com.m360.mobile.classroom.ui.multiattendancesheet.MultiAttendanceSheetsPresenter
import com.m360.mobile.classroom.ui.slotselection.SlotSelectionPresenter
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.module

fun classroomCommonModule(): Module = module {
    factory { ClassroomApi(get()) }
    factory<ClassroomRepository> { ApiClassroomRepository(get()) }
    factoryOf(::GetClassroomSlotsInteractor)
    factoryOf(::SelfEnrollInteractor)
    // The scope must be passed as a parameter at injection. Each get() is resolved by the type of
    // the constructor parameter it fills.
    factory { (scope: CoroutineScope) -> SlotSelectionPresenter(scope, get(), get(), get()) }
    factory { (scope: CoroutineScope) -> AttendanceSheetPresenter(scope, get(), get()) }
    factory { (scope: CoroutineScope) -> MultiAttendanceSheetsPresenter(scope, get(), get()) }
}
