/*
 * Stores, deletes and reads rows of the search_histories table through a Room database on behalf
 * of the SearchHistoryDao interface. The constructor builds one insertion adapter and two reusable
 * delete statements, all tied to the same database. Each write acquires its statement, runs it
 * between beginTransaction and endTransaction, and gives it back in a finally block. The read maps
 * every matching row into a SearchHistoryEntity. All four methods first assert that no suspending
 * transaction is running, and each one blocks its calling thread until SQLite finishes.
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

import com.gallator.workspace.database.entity.SearchHistoryEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SearchHistoryDao_Impl implements SearchHistoryDao {
    // Every write runs inside a transaction on this database, and the read goes through it as
    // well.
    private final RoomDatabase db;

    // The SQL uses INSERT OR REPLACE, so saving an entity whose id already exists overwrites the
    // stored row instead of failing on the primary key.
    private final EntityInsertionAdapter<SearchHistoryEntity> insertionAdapter;

    // A shared statement is compiled once and reused between calls, so each acquire must be
    // matched by a release.
    private final SharedSQLiteStatement deleteSearchHistoryByIdStatement;

    private final SharedSQLiteStatement deleteAllUserSearchHistoriesStatement;

    public SearchHistoryDao_Impl(RoomDatabase db) {
        this.db = db;
        this.insertionAdapter = new EntityInsertionAdapter<SearchHistoryEntity>(db) {
            @Override
            public String createQuery() {
                // The column order fixes the bind indexes: id is 1, dataType 2, title 3, userId 4
                // and favoriteId 5.
                return "INSERT OR REPLACE INTO `search_histories` (`id`,`dataType`,`title`,`userId`,`favoriteId`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SearchHistoryEntity value) {
                // Each String field is bound as SQL NULL when it is null and as text otherwise.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }

                // dataType is a primitive int, so it is always bound as a number and never as
                // NULL.
                stmt.bindLong(2, value.dataType);

                if (value.title == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.title);
                }

                if (value.userId == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.userId);
                }

                if (value.favoriteId == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.favoriteId);
                }
            }
        };
        this.deleteSearchHistoryByIdStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM search_histories WHERE id = ?";
            }
        };
        this.deleteAllUserSearchHistoriesStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM search_histories WHERE userId = ?";
            }
        };
    }

    @Override
    public void saveHistory(final SearchHistoryEntity searchHistoryEntity) {
        // Room throws here if the caller is inside a coroutine-style transaction, which this
        // blocking call cannot join.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            insertionAdapter.insert(searchHistoryEntity);
            // This line is reached only if the insert did not throw; otherwise endTransaction
            // rolls the insert back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteSearchHistoryById(final String id) {
        db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = deleteSearchHistoryByIdStatement.acquire();
        int _argIndex = 1;
        // A null id binds NULL, and in SQL "id = NULL" is never true, so that call deletes no
        // rows.
        if (id == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, id);
        }
        db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // The statement is released after the transaction ends, and it sits in finally so it
            // is returned to the shared pool even when the delete throws.
            deleteSearchHistoryByIdStatement.release(stmt);
        }
    }

    @Override
    public void deleteAllUserSearchHistories(final String userId) {
        db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = deleteAllUserSearchHistoriesStatement.acquire();
        int _argIndex = 1;
        // As with the delete by id, a null userId matches no row, so nothing is deleted. A
        // non-null userId removes every row stored for that user.
        if (userId == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, userId);
        }
        db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteAllUserSearchHistoriesStatement.release(stmt);
        }
    }

    @Override
    public List<SearchHistoryEntity> getUserSearchHistory(final String userId) {
        final String _sql = "SELECT * FROM search_histories WHERE userId = ?";
        // The query object comes from Room's pool and is sized for one argument, so it must be
        // released once the cursor is done.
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
            // Column positions are looked up by name once, before the loop, and a missing column
            // throws at once instead of yielding wrong data.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "dataType");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFavoriteId = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteId");
            // The list is presized to the row count. When nothing matches, the method returns an
            // empty list, never null.
            final List<SearchHistoryEntity> _result = new ArrayList<SearchHistoryEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SearchHistoryEntity _item;
                _item = new SearchHistoryEntity();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item.id = _tmpId;
                _item.dataType = _cursor.getInt(_cursorIndexOfDataType);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _item.title = _tmpTitle;
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                _item.userId = _tmpUserId;
                final String _tmpFavoriteId;
                _tmpFavoriteId = _cursor.getString(_cursorIndexOfFavoriteId);
                _item.favoriteId = _tmpFavoriteId;
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query returned to the pool even if mapping a row
            // throws.
            _cursor.close();
            _statement.release();
        }
    }
}
