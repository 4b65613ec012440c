/*
 * Records which users downloaded which course in a two-column table that is created on demand.
 * Every public method goes through call. call first runs CREATE TABLE IF NOT EXISTS, then the
 * statement, and returns any throw as a Failure. getAll groups the rows by course, and add and
 * remove change the rows of a course.
 */
package com.m360.mobile.database.offline

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import com.m360.mobile.offline.core.entity.OfflineContent
import com.m360.mobile.offline.data.database.OfflineContentDao
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import com.m360.mobile.util.toId

/**
 * One row per course and user who downloaded it, the user "" standing for shared mode; the table
 * is made on first use.
 */
internal class SqlDelightOfflineContentDao(
    private val driver: SqlDriver,
) : OfflineContentDao {
    /**
     * Rows (c1, ""), (c1, u1) and (c2, u2) give c1 with [u1] and c2 with [u2]. A course whose only
     * row has an empty user still appears, with an empty list.
     */
    override fun getAll(): Either<List<OfflineContent>, Throwable> = call {
        driver.executeQuery(null, "SELECT courseId, userId FROM DbOfflineContentUser", { cursor ->
            val rows = mutableListOf<Pair<String, String>>()
            while (cursor.next().value) rows += cursor.getString(0)!! to cursor.getString(1)!!
            QueryResult.Value(rows)
        }, 0).value.groupBy({ it.first }, { it.second })
            .map { (courseId, users) -> OfflineContent(courseId, users.filter { it.isNotEmpty() }.map { it.toId() }) }
    }

    /**
     * Because of the composite primary key, a repeated course and user pair replaces its row, so
     * adding it twice leaves one row.
     */
    override fun add(courseId: String, userId: String): Either<Unit, Throwable> = call {
        driver.execute(null, "INSERT OR REPLACE INTO DbOfflineContentUser VALUES (?, ?)", 2) {
            bindString(0, courseId)
            bindString(1, userId)
        }
        Unit
    }

    /**
     * Drops the course for every user at once.
     */
    override fun remove(courseId: String): Either<Unit, Throwable> = call {
        driver.execute(null, "DELETE FROM DbOfflineContentUser WHERE courseId = ?", 1) { bindString(0, courseId) }
        Unit
    }

    private fun <T> call(block: () -> T): Either<T, Throwable> = try {
        driver.execute(null, "CREATE TABLE IF NOT EXISTS DbOfflineContentUser (courseId TEXT NOT NULL, userId TEXT NOT NULL, PRIMARY KEY (courseId, userId))", 0)
        Success(block())
    } catch (e: Throwable) {
        Failure(e)
    }
}
