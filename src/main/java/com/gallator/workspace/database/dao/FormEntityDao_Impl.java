/*
 * Stores and reads FormEntity rows in the forms table through Room. The constructor prepares two
 * reusable statements: an insert adapter that binds the ten public fields to slots 1 to 10, and a
 * shared delete-by-id statement. saveForm and deleteFormWithId each run inside their own
 * transaction. The three readers acquire a pooled query, bind their arguments, copy every cursor
 * column into a fresh FormEntity, and close the cursor and release the statement in finally. A
 * null argument binds SQL NULL, which equals nothing, so such lookups return null or an empty
 * list.
 */
package com.gallator.workspace.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.gallator.workspace.database.entity.FormEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FormEntityDao_Impl implements FormEntityDao {
    // Shared by all methods; every statement and transaction here runs on this database.
    private final RoomDatabase db;

    // Compiled once and reused by each saveForm call.
    private final EntityInsertionAdapter<FormEntity> insertionAdapter;

    // SharedSQLiteStatement hands out one cached compiled statement and makes a new one only while
    // the cached one is in use, so every acquire needs a matching release.
    private final SharedSQLiteStatement deleteFormWithIdStatement;

    public FormEntityDao_Impl(RoomDatabase db) {
        this.db = db;
        this.insertionAdapter = new EntityInsertionAdapter<FormEntity>(db) {
            @Override
            public String createQuery() {
                // REPLACE overwrites a form saved before under the same id. The column order here
                // fixes the bind indexes 1 to 10 below.
                return "INSERT OR REPLACE INTO `forms` (`id`,`name`,`Json`,`categoryId`,`sectionsReadOnly`,`sectionsHidden`,`categoryName`,`sourceProcessSchema`,`ticketSourceId`,`user_id`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            // Called by the insert adapter for each entity, after the statement is compiled and
            // before it runs.
            @Override
            public void bind(SupportSQLiteStatement stmt, FormEntity value) {
                // Null fields bind SQL NULL, so a missing value is stored as NULL and reads back
                // as null.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                // Json is stored as one text column exactly as given; nothing here parses it.
                if (value.Json == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.Json);
                }
                if (value.categoryId == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.categoryId);
                }
                // sectionsReadOnly and sectionsHidden are each stored as a single string, exactly
                // as set on the entity.
                if (value.sectionsReadOnly == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.sectionsReadOnly);
                }
                if (value.sectionsHidden == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.sectionsHidden);
                }
                if (value.categoryName == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.categoryName);
                }
                if (value.sourceProcessSchema == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.sourceProcessSchema);
                }
                if (value.ticketSourceId == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.ticketSourceId);
                }
                // user_id goes last, in slot 10, matching the final column of the insert; the list
                // readers filter on it.
                if (value.user_id == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.user_id);
                }
            }
        };
        // One DELETE with a single argument slot, bound on each call in deleteFormWithId.
        this.deleteFormWithIdStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM forms WHERE id = ?";
            }
        };
    }

    @Override
    public void saveForm(final FormEntity formEntity) {
        db.assertNotSuspendingTransaction();
        // Even a single insert runs in a transaction, so a failed write leaves the table
        // unchanged.
        db.beginTransaction();
        try {
            insertionAdapter.insert(formEntity);
            db.setTransactionSuccessful();
        } finally {
            // Reached on success and on failure; without setTransactionSuccessful the insert is
            // rolled back.
            db.endTransaction();
        }
    }

    @Override
    public void deleteFormWithId(final String id) {
        db.assertNotSuspendingTransaction();
        // Takes the shared delete statement; it is released in finally so a later call can reuse
        // it.
        final SupportSQLiteStatement stmt = deleteFormWithIdStatement.acquire();
        int _argIndex = 1;
        if (id == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, id);
        }
        db.beginTransaction();
        try {
            // Deletes every row whose id matches; when none matches it deletes nothing and does
            // not throw.
            stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // The statement is released after the transaction ends, even when the delete threw.
            deleteFormWithIdStatement.release(stmt);
        }
    }

    @Override
    public FormEntity getFormEntityWithId(final String id) {
        final String _sql = "SELECT * FROM forms WHERE id = ?";
        // Pooled statement sized for one argument; it is released in finally after the cursor is
        // closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        db.assertNotSuspendingTransaction();
        // false reads the cursor directly rather than copying it; null means no cancellation
        // signal.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Each column index is found by name once; a column missing from the table throws
            // rather than giving -1.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "Json");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int _cursorIndexOfSectionsReadOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionsReadOnly");
            final int _cursorIndexOfSectionsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionsHidden");
            final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
            final int _cursorIndexOfSourceProcessSchema = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceProcessSchema");
            final int _cursorIndexOfTicketSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSourceId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final FormEntity _result;
            // No matching row returns null: callers take null as "not saved offline".
            if (_cursor.moveToFirst()) {
                // Only the first matching row is read; any others are left in the cursor.
                _result = new FormEntity();
                // getString gives null for a NULL column, so null fields saved by saveForm come
                // back as null.
                _result.id = _cursor.getString(_cursorIndexOfId);
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.Json = _cursor.getString(_cursorIndexOfJson);
                _result.categoryId = _cursor.getString(_cursorIndexOfCategoryId);
                _result.sectionsReadOnly = _cursor.getString(_cursorIndexOfSectionsReadOnly);
                _result.sectionsHidden = _cursor.getString(_cursorIndexOfSectionsHidden);
                _result.categoryName = _cursor.getString(_cursorIndexOfCategoryName);
                _result.sourceProcessSchema = _cursor.getString(_cursorIndexOfSourceProcessSchema);
                _result.ticketSourceId = _cursor.getString(_cursorIndexOfTicketSourceId);
                _result.user_id = _cursor.getString(_cursorIndexOfUserId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<FormEntity> getAllOfflineForms(final String userId) {
        // Every form of one user; there is no ORDER BY, so the row order is whatever SQLite
        // returns.
        final String _sql = "SELECT * FROM forms WHERE user_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "Json");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int _cursorIndexOfSectionsReadOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionsReadOnly");
            final int _cursorIndexOfSectionsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionsHidden");
            final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
            final int _cursorIndexOfSourceProcessSchema = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceProcessSchema");
            final int _cursorIndexOfTicketSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSourceId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            // Sized to the row count; zero rows give an empty list, never null.
            final List<FormEntity> _result = new ArrayList<FormEntity>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row once and then
            // returns false.
            while (_cursor.moveToNext()) {
                final FormEntity _item;
                _item = new FormEntity();
                _item.id = _cursor.getString(_cursorIndexOfId);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.Json = _cursor.getString(_cursorIndexOfJson);
                _item.categoryId = _cursor.getString(_cursorIndexOfCategoryId);
                _item.sectionsReadOnly = _cursor.getString(_cursorIndexOfSectionsReadOnly);
                _item.sectionsHidden = _cursor.getString(_cursorIndexOfSectionsHidden);
                _item.categoryName = _cursor.getString(_cursorIndexOfCategoryName);
                _item.sourceProcessSchema = _cursor.getString(_cursorIndexOfSourceProcessSchema);
                _item.ticketSourceId = _cursor.getString(_cursorIndexOfTicketSourceId);
                _item.user_id = _cursor.getString(_cursorIndexOfUserId);
                // A new FormEntity is made for each row, so callers can change one item without
                // affecting the others.
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the statement returned to the pool on both return and
            // exception.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<FormEntity> getOfflineFormByCategoryId(final String categoryId, final String userId) {
        // Both conditions must hold: a form saved under another user is not returned even when its
        // categoryId matches.
        final String _sql = "SELECT * FROM forms WHERE categoryId = ? AND user_id = ?";
        // Two argument slots, bound in the order of the question marks: categoryId at 1, userId at
        // 2.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (categoryId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, categoryId);
        }
        // Swapping these indexes would compare the user id with categoryId and the category id
        // with user_id, which usually returns nothing.
        _argIndex = 2;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "Json");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int _cursorIndexOfSectionsReadOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionsReadOnly");
            final int _cursorIndexOfSectionsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionsHidden");
            final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
            final int _cursorIndexOfSourceProcessSchema = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceProcessSchema");
            final int _cursorIndexOfTicketSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSourceId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            // For example, if a category has 3 saved forms and 1 of them belongs to another user,
            // the cursor has 2 rows and the list gets 2 items.
            final List<FormEntity> _result = new ArrayList<FormEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FormEntity _item;
                _item = new FormEntity();
                _item.id = _cursor.getString(_cursorIndexOfId);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.Json = _cursor.getString(_cursorIndexOfJson);
                _item.categoryId = _cursor.getString(_cursorIndexOfCategoryId);
                _item.sectionsReadOnly = _cursor.getString(_cursorIndexOfSectionsReadOnly);
                _item.sectionsHidden = _cursor.getString(_cursorIndexOfSectionsHidden);
                _item.categoryName = _cursor.getString(_cursorIndexOfCategoryName);
                _item.sourceProcessSchema = _cursor.getString(_cursorIndexOfSourceProcessSchema);
                _item.ticketSourceId = _cursor.getString(_cursorIndexOfTicketSourceId);
                _item.user_id = _cursor.getString(_cursorIndexOfUserId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Released after the cursor is closed, in finally, as in the other readers.
            _statement.release();
        }
    }
}
