/*
 * Stores and reads CategoryEntity rows in the categories table through Room. The constructor
 * prepares one insert adapter that maps the three public fields to bind slots 1 to 3, and
 * saveCategories runs it over a list. The two readers each acquire a pooled query, bind their
 * single argument, copy cursor rows into fresh CategoryEntity objects, and close and release in
 * finally. A null argument binds SQL NULL, and since "= NULL" never matches, it yields an empty
 * list or null.
 */
package com.gallator.workspace.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.gallator.workspace.database.entity.CategoryEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CategoryEntityDao_Impl implements CategoryEntityDao {
    private final RoomDatabase db;

    // Built once per DAO; it compiles the insert statement and reuses it for every row of a list.
    private final EntityInsertionAdapter<CategoryEntity> insertionAdapter;

    public CategoryEntityDao_Impl(RoomDatabase db) {
        this.db = db;
        this.insertionAdapter = new EntityInsertionAdapter<CategoryEntity>(db) {
            @Override
            public String createQuery() {
                // REPLACE overwrites a category saved before under the same id.
                return "INSERT OR REPLACE INTO `categories` (`id`,`title`,`user_id`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CategoryEntity value) {
                // Each nullable field is bound as NULL rather than passed to bindString, one slot
                // per column in createQuery's order.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                if (value.title == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.title);
                }
                if (value.user_id == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.user_id);
                }
            }
        };
    }

    @Override
    public void saveCategories(final List<CategoryEntity> categoryEntities) {
        db.assertNotSuspendingTransaction();
        // The whole list is written in one transaction: all rows or none.
        db.beginTransaction();
        try {
            insertionAdapter.insert(categoryEntities);
            db.setTransactionSuccessful();
        } finally {
            // Runs even when insert throws; without the successful mark the list is rolled back,
            // and the exception still reaches the caller.
            db.endTransaction();
        }
    }

    @Override
    public List<CategoryEntity> getAllOfflineCategories(final String userId) {
        final String _sql = "SELECT * FROM categories WHERE user_id = ?";
        // Takes a pooled statement with room for one argument; it must be released in finally so
        // the pool can reuse it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        db.assertNotSuspendingTransaction();
        // false means the cursor is read directly, not copied first; null means no cancellation
        // signal.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Column indexes are looked up by name once, before the loop; a missing column throws
            // instead of returning -1.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            // Capacity is the row count, so the list does not grow during the loop; zero rows give
            // an empty, non-null list.
            final List<CategoryEntity> _result = new ArrayList<CategoryEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CategoryEntity _item;
                _item = new CategoryEntity();
                // getString returns null for a NULL column, so a row saved with a null title reads
                // back with title null.
                _item.id = _cursor.getString(_cursorIndexOfId);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.user_id = _cursor.getString(_cursorIndexOfUserId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the statement goes back to the pool, on both return and
            // exception.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public CategoryEntity getOfflineCategoryWithId(final String id) {
        final String _sql = "SELECT * FROM categories WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final CategoryEntity _result;
            // No matching row returns null.
            if (_cursor.moveToFirst()) {
                // Only the first row is read; any further rows with the same id are ignored.
                _result = new CategoryEntity();
                _result.id = _cursor.getString(_cursorIndexOfId);
                _result.title = _cursor.getString(_cursorIndexOfTitle);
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
}
