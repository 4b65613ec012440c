/*
 * Reads and writes the DbGroup table through the shared SqlDriver. Each reader wraps its SQL in a
 * Query whose mapper turns every cursor row into caller values, and insert writes a row and then
 * notifies the table. Columns are read by position, so the SELECT lists, the mappers and the
 * insert bindings must all keep the same thirteen-column order. A live Query registers its
 * listener under the name "DbGroup", so each insert re-runs every observed group query.
 */
package com.m360.mobile.database.group

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Typed queries over the DbGroup table; the readers take the oldest sync time still fresh enough,
 * so stale rows are not returned.
 */
public class GroupQueries(
  driver: SqlDriver,
  private val DbGroupAdapter: DbGroup.Adapter,
) : TransacterImpl(driver) {
  /**
   * Decodes by position. Columns 0, 2, 3, 11 and 12 are forced with !!, so a NULL in any of them
   * throws while mapping. List columns 5 to 9 reach their adapters only when they are not NULL.
   * The syncedAt bound is inclusive: with a bound of 1000, a row synced at 999 is skipped and a
   * row synced at 1000 is returned.
   */
  public fun <T : Any> getGroup(id: String, syncedAt: Long, mapper: (
    id: String,
    parentGroupId: String?,
    name: String,
    companyId: String,
    ownerId: String?,
    learnerIds: List<String>?,
    groupAdminIds: List<String>?,
    allAdminIds: List<String>?,
    coachIds: List<String>?,
    authorIds: List<String>?,
    message: String?,
    type: String,
    syncedAt: Long,
  ) -> T): Query<T> = GetGroupQuery(id, syncedAt) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getString(5)?.let { DbGroupAdapter.learnerIdsAdapter.decode(it) },
      cursor.getString(6)?.let { DbGroupAdapter.groupAdminIdsAdapter.decode(it) },
      cursor.getString(7)?.let { DbGroupAdapter.allAdminIdsAdapter.decode(it) },
      cursor.getString(8)?.let { DbGroupAdapter.coachIdsAdapter.decode(it) },
      cursor.getString(9)?.let { DbGroupAdapter.authorIdsAdapter.decode(it) },
      cursor.getString(10),
      cursor.getString(11)!!,
      cursor.getLong(12)!!
    )
  }

  /**
   * The lambda parameters id_ and syncedAt_ carry underscores so they don't shadow the method's
   * own id and syncedAt.
   */
  public fun getGroup(id: String, syncedAt: Long): Query<DbGroup> = getGroup(id, syncedAt) { id_, parentGroupId, name, companyId, ownerId, learnerIds, groupAdminIds, allAdminIds, coachIds, authorIds, message, type, syncedAt_ ->
    DbGroup(
      id_,
      parentGroupId,
      name,
      companyId,
      ownerId,
      learnerIds,
      groupAdminIds,
      allAdminIds,
      coachIds,
      authorIds,
      message,
      type,
      syncedAt_
    )
  }

  /**
   * Decodes rows the same way as getGroup. An id with no fresh row is simply missing from the
   * result. A row listed twice in id still comes back once, because IN matches each row once.
   */
  public fun <T : Any> getGroups(id: Collection<String>, syncedAt: Long, mapper: (
    id: String,
    parentGroupId: String?,
    name: String,
    companyId: String,
    ownerId: String?,
    learnerIds: List<String>?,
    groupAdminIds: List<String>?,
    allAdminIds: List<String>?,
    coachIds: List<String>?,
    authorIds: List<String>?,
    message: String?,
    type: String,
    syncedAt: Long,
  ) -> T): Query<T> = GetGroupsQuery(id, syncedAt) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getString(5)?.let { DbGroupAdapter.learnerIdsAdapter.decode(it) },
      cursor.getString(6)?.let { DbGroupAdapter.groupAdminIdsAdapter.decode(it) },
      cursor.getString(7)?.let { DbGroupAdapter.allAdminIdsAdapter.decode(it) },
      cursor.getString(8)?.let { DbGroupAdapter.coachIdsAdapter.decode(it) },
      cursor.getString(9)?.let { DbGroupAdapter.authorIdsAdapter.decode(it) },
      cursor.getString(10),
      cursor.getString(11)!!,
      cursor.getLong(12)!!
    )
  }

  /**
   * Gives one DbGroup per matching row. There is no ORDER BY, so the rows need not follow the
   * order of id.
   */
  public fun getGroups(id: Collection<String>, syncedAt: Long): Query<DbGroup> = getGroups(id, syncedAt) { id_, parentGroupId, name, companyId, ownerId, learnerIds, groupAdminIds, allAdminIds, coachIds, authorIds, message, type, syncedAt_ ->
    DbGroup(
      id_,
      parentGroupId,
      name,
      companyId,
      ownerId,
      learnerIds,
      groupAdminIds,
      allAdminIds,
      coachIds,
      authorIds,
      message,
      type,
      syncedAt_
    )
  }

  /**
   * INSERT OR REPLACE writes every column. If the new row conflicts with a stored row on a unique
   * key, the stored row is replaced whole and never merged, so a null field clears the old value.
   */
  public fun insert(group: DbGroup) {
    driver.execute(-671744353, """
        |INSERT OR REPLACE INTO DbGroup(
        |    id,
        |    parentGroupId,
        |    name,
        |    companyId,
        |    ownerId,
        |    learnerIds,
        |    groupAdminIds,
        |    allAdminIds,
        |    coachIds,
        |    authorIds,
        |    message,
        |    type,
        |    syncedAt
        |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 13) {
      bindString(0, group.id)
      bindString(1, group.parentGroupId)
      bindString(2, group.name)
      bindString(3, group.companyId)
      bindString(4, group.ownerId)
      // A null list binds SQL NULL, while an empty list is encoded to non-null text. Readers
      // therefore keep null and empty apart.
      bindString(5, group.learnerIds?.let { DbGroupAdapter.learnerIdsAdapter.encode(it) })
      bindString(6, group.groupAdminIds?.let { DbGroupAdapter.groupAdminIdsAdapter.encode(it) })
      bindString(7, group.allAdminIds?.let { DbGroupAdapter.allAdminIdsAdapter.encode(it) })
      bindString(8, group.coachIds?.let { DbGroupAdapter.coachIdsAdapter.encode(it) })
      bindString(9, group.authorIds?.let { DbGroupAdapter.authorIdsAdapter.encode(it) })
      bindString(10, group.message)
      bindString(11, group.type)
      bindLong(12, group.syncedAt)
    }
    // Runs only after the write. Emitting "DbGroup" wakes every Query listening on that table
    // name, including both readers below.
    notifyQueries(-671744353) { emit ->
      emit("DbGroup")
    }
  }

  /**
   * Keeps its arguments, so each re-run triggered by a notification binds the same id and bound.
   */
  private inner class GetGroupQuery<out T : Any>(
    public val id: String,
    public val syncedAt: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("DbGroup", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("DbGroup", listener = listener)
    }

    /**
     * Bindings are zero-based and follow the placeholders: index 0 is the id and index 1 is the
     * inclusive syncedAt bound.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1320302286, """SELECT DbGroup.id, DbGroup.parentGroupId, DbGroup.name, DbGroup.companyId, DbGroup.ownerId, DbGroup.learnerIds, DbGroup.groupAdminIds, DbGroup.allAdminIds, DbGroup.coachIds, DbGroup.authorIds, DbGroup.message, DbGroup.type, DbGroup.syncedAt FROM DbGroup WHERE id = ? AND syncedAt >= ?""", mapper, 2) {
      bindString(0, id)
      bindLong(1, syncedAt)
    }

    override fun toString(): String = "Group.sq:getGroup"
  }

  private inner class GetGroupsQuery<out T : Any>(
    public val id: Collection<String>,
    public val syncedAt: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("DbGroup", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("DbGroup", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // createArguments builds one placeholder per id; for example, three ids give "(?, ?, ?)".
      // The statement then has id.size + 1 parameters, with the bound last.
      val idIndexes = createArguments(id.size)
      // Passes no statement identifier, because the SQL text changes with the number of ids and
      // one cached statement could not serve every call.
      return driver.executeQuery(null, """SELECT DbGroup.id, DbGroup.parentGroupId, DbGroup.name, DbGroup.companyId, DbGroup.ownerId, DbGroup.learnerIds, DbGroup.groupAdminIds, DbGroup.allAdminIds, DbGroup.coachIds, DbGroup.authorIds, DbGroup.message, DbGroup.type, DbGroup.syncedAt FROM DbGroup WHERE id IN $idIndexes AND syncedAt >= ?""", mapper, id.size + 1) {
        // parameterIndex walks the ids in iteration order. With ids [a, b], a binds at 0, b at 1
        // and the bound at 2, which matches the final ? after the IN list.
        var parameterIndex = 0
        id.forEach { id_ ->
          bindString(parameterIndex++, id_)
        }
        bindLong(parameterIndex++, syncedAt)
      }
    }

    override fun toString(): String = "Group.sq:getGroups"
  }
}
