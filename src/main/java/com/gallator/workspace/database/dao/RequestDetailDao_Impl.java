/*
 * Stores and reads RequestDetailEntity rows in the request_details table through a RoomDatabase.
 * The constructor builds three reusable statements: an insert-or-replace, an update matched by id
 * and a delete by id. The three write methods each run one of these inside their own transaction.
 * The three read methods build a one-argument query and copy each cursor row, field by field, into
 * a new entity. Both write binders fill the same twenty columns in the same order, and every read
 * method finds columns by name. So a column added to the entity must be added to both SQL strings,
 * both bind methods and each mapping block.
 */
package com.gallator.workspace.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.gallator.workspace.database.entity.RequestDetailEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RequestDetailDao_Impl implements RequestDetailDao {
  // Database that every statement and query here runs against; it also supplies the transaction
  // calls each write method wraps around its statement.
  private final RoomDatabase __db;

  // Insert statement and binder used by saveRequestDetail; it is built once and reused for every
  // insert.
  private final EntityInsertionAdapter<RequestDetailEntity> __insertionAdapterOfRequestDetailEntity;

  // Update statement and binder used by updateRequestDetail; it picks the target row by the
  // entity's id.
  private final EntityDeletionOrUpdateAdapter<RequestDetailEntity> __updateAdapterOfRequestDetailEntity;

  // Delete-by-id statement that deleteRequestDetail takes with acquire and hands back with release
  // on each call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteRequestDetail;

  // Ties each adapter and the shared delete statement to the given database; no SQL runs here.
  public RequestDetailDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRequestDetailEntity = new EntityInsertionAdapter<RequestDetailEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE replaces any existing row that clashes on a unique column, such as the id,
        // instead of failing. nullif(?, 0) writes NULL in place of an id of 0, which leaves the
        // key for SQLite to fill when id is the integer primary key; any other id is written as
        // given.
        return "INSERT OR REPLACE INTO `request_details` (`id`,`approvalStatus`,`categoryId`,`categoryName`,`createdById`,`createddate`,`description`,`details`,`lookupGridTableJson`,`modifiedDate`,`monitoredState`,`parentticketid`,`schemaValues`,`sourceName`,`tenantId`,`ticketSubject`,`title`,`ticketSourceId`,`user_id`,`is_draft`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RequestDetailEntity value) {
        // Placeholder numbers follow the column list of createQuery one for one: 1 is id, 2 is
        // approvalStatus, and so on up to 20 for is_draft. Reordering that list means renumbering
        // every bind below.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.approvalStatus);
        // Each nullable string column binds SQL NULL for a null field, because bindString rejects
        // null; the int columns approvalStatus and monitoredState are always bound as numbers.
        if (value.categoryId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.categoryId);
        }
        if (value.categoryName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.categoryName);
        }
        if (value.createdById == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.createdById);
        }
        if (value.createddate == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.createddate);
        }
        if (value.description == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.description);
        }
        if (value.details == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.details);
        }
        if (value.lookupGridTableJson == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.lookupGridTableJson);
        }
        if (value.modifiedDate == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.modifiedDate);
        }
        stmt.bindLong(11, value.monitoredState);
        if (value.parentticketid == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.parentticketid);
        }
        if (value.schemaValues == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.schemaValues);
        }
        if (value.sourceName == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.sourceName);
        }
        if (value.tenantId == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.tenantId);
        }
        if (value.ticketSubject == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.ticketSubject);
        }
        if (value.title == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.title);
        }
        if (value.ticketSourceId == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.ticketSourceId);
        }
        if (value.user_id == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.user_id);
        }
        // The boolean is stored as an integer, 1 for true and 0 for false, which the read methods
        // turn back with a nonzero test.
        final int _tmp = value.isDraft ? 1 : 0;
        stmt.bindLong(20, _tmp);
      }
    };
    this.__updateAdapterOfRequestDetailEntity = new EntityDeletionOrUpdateAdapter<RequestDetailEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw and undo this statement's change. The WHERE
        // clause finds the row by id, and SET writes the same id back, so the key does not move.
        // An entity whose id has no row changes nothing and raises no error.
        return "UPDATE OR ABORT `request_details` SET `id` = ?,`approvalStatus` = ?,`categoryId` = ?,`categoryName` = ?,`createdById` = ?,`createddate` = ?,`description` = ?,`details` = ?,`lookupGridTableJson` = ?,`modifiedDate` = ?,`monitoredState` = ?,`parentticketid` = ?,`schemaValues` = ?,`sourceName` = ?,`tenantId` = ?,`ticketSubject` = ?,`title` = ?,`ticketSourceId` = ?,`user_id` = ?,`is_draft` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RequestDetailEntity value) {
        // Placeholders 1 to 20 follow the SET list in the same order the insert binder uses, so
        // both binders must change together.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.approvalStatus);
        if (value.categoryId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.categoryId);
        }
        if (value.categoryName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.categoryName);
        }
        if (value.createdById == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.createdById);
        }
        if (value.createddate == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.createddate);
        }
        if (value.description == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.description);
        }
        if (value.details == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.details);
        }
        if (value.lookupGridTableJson == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.lookupGridTableJson);
        }
        if (value.modifiedDate == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.modifiedDate);
        }
        stmt.bindLong(11, value.monitoredState);
        if (value.parentticketid == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.parentticketid);
        }
        if (value.schemaValues == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.schemaValues);
        }
        if (value.sourceName == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.sourceName);
        }
        if (value.tenantId == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.tenantId);
        }
        if (value.ticketSubject == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.ticketSubject);
        }
        if (value.title == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.title);
        }
        if (value.ticketSourceId == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.ticketSourceId);
        }
        if (value.user_id == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.user_id);
        }
        final int _tmp = value.isDraft ? 1 : 0;
        stmt.bindLong(20, _tmp);
        // Placeholder 21 is the WHERE id and takes the same value as placeholder 1; an entity with
        // id 7 runs SET id = 7 ... WHERE id = 7.
        stmt.bindLong(21, value.id);
      }
    };
    this.__preparedStmtOfDeleteRequestDetail = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes only rows whose id matches the bound value; an id with no row deletes nothing.
        final String _query = "DELETE FROM request_details WHERE id = ?";
        return _query;
      }
    };
  }

  // Inserts or replaces one entity in its own transaction. The assertion first rejects a call made
  // while the database is inside a suspending transaction.
  @Override
  public void saveRequestDetail(final RequestDetailEntity requestDetailEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRequestDetailEntity.insert(requestDetailEntity);
      // Marking success before endTransaction is what commits the insert. If insert throws, this
      // line is skipped, and the endTransaction in the finally block rolls the change back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes every column of the entity over the row with the same id, in its own transaction,
  // committed the same way as saveRequestDetail.
  @Override
  public void updateRequestDetail(final RequestDetailEntity requestDetailEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity and runs the UPDATE. The count of changed rows it returns is
      // dropped, so a caller is not told whether any row matched.
      __updateAdapterOfRequestDetailEntity.handle(requestDetailEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row with the given id, borrowing the shared statement for the length of the call.
  @Override
  public void deleteRequestDetail(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRequestDetail.acquire();
    int _argIndex = 1;
    // The id is bound before the transaction opens, and the binding stays on the statement until
    // it is released.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // Runs the DELETE; the number of removed rows is not passed back to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release runs after endTransaction even when the delete throws, so the shared statement is
      // handed back for the next delete.
      __preparedStmtOfDeleteRequestDetail.release(_stmt);
    }
  }

  // Returns every row whose user_id equals userId, or an empty list when none match. The query has
  // no ORDER BY, so the order is whatever SQLite yields.
  @Override
  public List<RequestDetailEntity> getAllOfflineRequestDetails(final String userId) {
    final String _sql = "SELECT * FROM request_details WHERE user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userId is bound as SQL NULL, and because = never matches NULL, such a call returns an
    // empty list.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    // The read runs outside any explicit transaction; the cursor and the pooled query are both
    // freed in the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column position is looked up by name once, before the loop. getColumnIndexOrThrow
      // throws if the result lacks a column, so a renamed column fails here instead of filling the
      // wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfApprovalStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "approvalStatus");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
      final int _cursorIndexOfCreatedById = CursorUtil.getColumnIndexOrThrow(_cursor, "createdById");
      final int _cursorIndexOfCreateddate = CursorUtil.getColumnIndexOrThrow(_cursor, "createddate");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "details");
      final int _cursorIndexOfLookupGridTableJson = CursorUtil.getColumnIndexOrThrow(_cursor, "lookupGridTableJson");
      final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedDate");
      final int _cursorIndexOfMonitoredState = CursorUtil.getColumnIndexOrThrow(_cursor, "monitoredState");
      final int _cursorIndexOfParentticketid = CursorUtil.getColumnIndexOrThrow(_cursor, "parentticketid");
      final int _cursorIndexOfSchemaValues = CursorUtil.getColumnIndexOrThrow(_cursor, "schemaValues");
      final int _cursorIndexOfSourceName = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceName");
      final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
      final int _cursorIndexOfTicketSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSubject");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfTicketSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSourceId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfIsDraft = CursorUtil.getColumnIndexOrThrow(_cursor, "is_draft");
      // Sizing the list to the cursor's row count avoids regrowth while rows are added.
      final List<RequestDetailEntity> _result = new ArrayList<RequestDetailEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RequestDetailEntity _item;
        _item = new RequestDetailEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.approvalStatus = _cursor.getInt(_cursorIndexOfApprovalStatus);
        // getString returns null for a NULL text column, so a missing string comes back as a null
        // field on the entity.
        _item.categoryId = _cursor.getString(_cursorIndexOfCategoryId);
        _item.categoryName = _cursor.getString(_cursorIndexOfCategoryName);
        _item.createdById = _cursor.getString(_cursorIndexOfCreatedById);
        _item.createddate = _cursor.getString(_cursorIndexOfCreateddate);
        _item.description = _cursor.getString(_cursorIndexOfDescription);
        _item.details = _cursor.getString(_cursorIndexOfDetails);
        _item.lookupGridTableJson = _cursor.getString(_cursorIndexOfLookupGridTableJson);
        _item.modifiedDate = _cursor.getString(_cursorIndexOfModifiedDate);
        _item.monitoredState = _cursor.getInt(_cursorIndexOfMonitoredState);
        _item.parentticketid = _cursor.getString(_cursorIndexOfParentticketid);
        _item.schemaValues = _cursor.getString(_cursorIndexOfSchemaValues);
        _item.sourceName = _cursor.getString(_cursorIndexOfSourceName);
        _item.tenantId = _cursor.getString(_cursorIndexOfTenantId);
        _item.ticketSubject = _cursor.getString(_cursorIndexOfTicketSubject);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.ticketSourceId = _cursor.getString(_cursorIndexOfTicketSourceId);
        _item.user_id = _cursor.getString(_cursorIndexOfUserId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDraft);
        // Any nonzero is_draft reads as true: 1 gives true and 0 gives false.
        _item.isDraft = _tmp != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // release returns the query object to Room's shared pool, so it must not be touched after
      // this point.
      _statement.release();
    }
  }

  // Looks up the row with the given id and returns it, or null when no row has that id.
  @Override
  public RequestDetailEntity getRequestDetailEntityWithId(final int id) {
    final String _sql = "SELECT * FROM request_details WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfApprovalStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "approvalStatus");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
      final int _cursorIndexOfCreatedById = CursorUtil.getColumnIndexOrThrow(_cursor, "createdById");
      final int _cursorIndexOfCreateddate = CursorUtil.getColumnIndexOrThrow(_cursor, "createddate");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "details");
      final int _cursorIndexOfLookupGridTableJson = CursorUtil.getColumnIndexOrThrow(_cursor, "lookupGridTableJson");
      final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedDate");
      final int _cursorIndexOfMonitoredState = CursorUtil.getColumnIndexOrThrow(_cursor, "monitoredState");
      final int _cursorIndexOfParentticketid = CursorUtil.getColumnIndexOrThrow(_cursor, "parentticketid");
      final int _cursorIndexOfSchemaValues = CursorUtil.getColumnIndexOrThrow(_cursor, "schemaValues");
      final int _cursorIndexOfSourceName = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceName");
      final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
      final int _cursorIndexOfTicketSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSubject");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfTicketSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSourceId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfIsDraft = CursorUtil.getColumnIndexOrThrow(_cursor, "is_draft");
      final RequestDetailEntity _result;
      // Only the first row of the cursor is mapped; any further rows are ignored.
      if(_cursor.moveToFirst()) {
        _result = new RequestDetailEntity();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.approvalStatus = _cursor.getInt(_cursorIndexOfApprovalStatus);
        _result.categoryId = _cursor.getString(_cursorIndexOfCategoryId);
        _result.categoryName = _cursor.getString(_cursorIndexOfCategoryName);
        _result.createdById = _cursor.getString(_cursorIndexOfCreatedById);
        _result.createddate = _cursor.getString(_cursorIndexOfCreateddate);
        _result.description = _cursor.getString(_cursorIndexOfDescription);
        _result.details = _cursor.getString(_cursorIndexOfDetails);
        _result.lookupGridTableJson = _cursor.getString(_cursorIndexOfLookupGridTableJson);
        _result.modifiedDate = _cursor.getString(_cursorIndexOfModifiedDate);
        _result.monitoredState = _cursor.getInt(_cursorIndexOfMonitoredState);
        _result.parentticketid = _cursor.getString(_cursorIndexOfParentticketid);
        _result.schemaValues = _cursor.getString(_cursorIndexOfSchemaValues);
        _result.sourceName = _cursor.getString(_cursorIndexOfSourceName);
        _result.tenantId = _cursor.getString(_cursorIndexOfTenantId);
        _result.ticketSubject = _cursor.getString(_cursorIndexOfTicketSubject);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.ticketSourceId = _cursor.getString(_cursorIndexOfTicketSourceId);
        _result.user_id = _cursor.getString(_cursorIndexOfUserId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDraft);
        _result.isDraft = _tmp != 0;
      } else {
        // A null result is the only sign of a missing row, so callers must check for it before
        // use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Finds a row whose schemaValues text equals schema as a whole string; == is SQLite's alias for
  // =. A null schema matches nothing and yields null.
  @Override
  public RequestDetailEntity getRequestDetailEntityWithSchema(final String schema) {
    final String _sql = "SELECT * FROM request_details WHERE schemaValues == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (schema == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, schema);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfApprovalStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "approvalStatus");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
      final int _cursorIndexOfCreatedById = CursorUtil.getColumnIndexOrThrow(_cursor, "createdById");
      final int _cursorIndexOfCreateddate = CursorUtil.getColumnIndexOrThrow(_cursor, "createddate");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "details");
      final int _cursorIndexOfLookupGridTableJson = CursorUtil.getColumnIndexOrThrow(_cursor, "lookupGridTableJson");
      final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedDate");
      final int _cursorIndexOfMonitoredState = CursorUtil.getColumnIndexOrThrow(_cursor, "monitoredState");
      final int _cursorIndexOfParentticketid = CursorUtil.getColumnIndexOrThrow(_cursor, "parentticketid");
      final int _cursorIndexOfSchemaValues = CursorUtil.getColumnIndexOrThrow(_cursor, "schemaValues");
      final int _cursorIndexOfSourceName = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceName");
      final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
      final int _cursorIndexOfTicketSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSubject");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfTicketSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSourceId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfIsDraft = CursorUtil.getColumnIndexOrThrow(_cursor, "is_draft");
      final RequestDetailEntity _result;
      // When several rows share the same schemaValues, only the first one the cursor returns is
      // mapped. Without ORDER BY, which row that is is not fixed.
      if(_cursor.moveToFirst()) {
        _result = new RequestDetailEntity();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.approvalStatus = _cursor.getInt(_cursorIndexOfApprovalStatus);
        _result.categoryId = _cursor.getString(_cursorIndexOfCategoryId);
        _result.categoryName = _cursor.getString(_cursorIndexOfCategoryName);
        _result.createdById = _cursor.getString(_cursorIndexOfCreatedById);
        _result.createddate = _cursor.getString(_cursorIndexOfCreateddate);
        _result.description = _cursor.getString(_cursorIndexOfDescription);
        _result.details = _cursor.getString(_cursorIndexOfDetails);
        _result.lookupGridTableJson = _cursor.getString(_cursorIndexOfLookupGridTableJson);
        _result.modifiedDate = _cursor.getString(_cursorIndexOfModifiedDate);
        _result.monitoredState = _cursor.getInt(_cursorIndexOfMonitoredState);
        _result.parentticketid = _cursor.getString(_cursorIndexOfParentticketid);
        _result.schemaValues = _cursor.getString(_cursorIndexOfSchemaValues);
        _result.sourceName = _cursor.getString(_cursorIndexOfSourceName);
        _result.tenantId = _cursor.getString(_cursorIndexOfTenantId);
        _result.ticketSubject = _cursor.getString(_cursorIndexOfTicketSubject);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.ticketSourceId = _cursor.getString(_cursorIndexOfTicketSourceId);
        _result.user_id = _cursor.getString(_cursorIndexOfUserId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDraft);
        _result.isDraft = _tmp != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
