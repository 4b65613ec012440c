/*
 * Reads users by a list of ids and upserts one user, each through raw SQL on the driver.
 * GetUsersQuery builds its IN clause from the number of ids when it executes, binds every id in
 * order, and listens on the DbUser table. insert notifies that table after writing, so listening
 * queries run again.
 */
package com.m360.mobile.database.user

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Typed queries over the DbUser table: one row per user.
 */
public class UserQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Columns map by their position in the SELECT. id, companyId and syncedAt are asserted non-null,
   * while the name and job columns may be null.
   */
  public fun <T : Any> getUsers(id: Collection<String>, mapper: (
    id: String,
    companyId: String,
    firstName: String?,
    lastName: String?,
    job: String?,
    syncedAt: Long,
  ) -> T): Query<T> = GetUsersQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5)!!
    )
  }

  public fun getUsers(id: Collection<String>): Query<DbUser> = getUsers(id) { id_, companyId, firstName, lastName, job, syncedAt ->
    DbUser(
      id_,
      companyId,
      firstName,
      lastName,
      job,
      syncedAt
    )
  }

  /**
   * With INSERT OR REPLACE, storing a user again overwrites its row.
   */
  public fun insert(user: DbUser) {
    driver.execute(-7575203, """
        |INSERT OR REPLACE INTO DbUser(
        |    id,
        |    companyId,
        |    firstName,
        |    lastName,
        |    job,
        |    syncedAt
        |) VALUES (?, ?, ?, ?, ?, ?)
        """.trimMargin(), 6) {
      bindString(0, user.id)
      bindString(1, user.companyId)
      // A null name or job is bound as SQL NULL.
      bindString(2, user.firstName)
      bindString(3, user.lastName)
      bindString(4, user.job)
      bindLong(5, user.syncedAt)
    }
    notifyQueries(-7575203) { emit ->
      emit("DbUser")
    }
  }

  private inner class GetUsersQuery<out T : Any>(
    public val id: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("DbUser", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("DbUser", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // createArguments gives one placeholder per id, so three ids make an IN list of three ?
      // marks.
      val idIndexes = createArguments(id.size)
      // No statement identifier is passed, because the SQL text changes with the number of ids.
      return driver.executeQuery(null, """SELECT DbUser.id, DbUser.companyId, DbUser.firstName, DbUser.lastName, DbUser.job, DbUser.syncedAt FROM DbUser WHERE id IN $idIndexes""", mapper, id.size) {
        var parameterIndex = 0
        id.forEach { id_ ->
          bindString(parameterIndex++, id_)
        }
      }
    }

    override fun toString(): String = "User.sq:getUsers"
  }
}
