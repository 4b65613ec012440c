package com.m360.mobile.classroom.data.database

/**
 * Local store of classrooms and their slots; its members come with the classroom feature.
 */
interface ClassroomDao
