/*
 * Declares a Room database over four entity types at schema version 2 and hands out one instance
 * of it per process. getDatabase builds that instance lazily with double-checked locking on the
 * class. It uses the application context and registers MIGRATION_1_2, which adds the
 * search_histories table when a version 1 file is opened. Callers reach the tables through the
 * four abstract DAO getters, whose implementations Room supplies.
 */
package com.gallator.workspace.database.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.gallator.workspace.database.dao.CategoryEntityDao;
import com.gallator.workspace.database.dao.FormEntityDao;
import com.gallator.workspace.database.dao.RequestDetailDao;
import com.gallator.workspace.database.dao.SearchHistoryDao;
import com.gallator.workspace.database.entity.CategoryEntity;
import com.gallator.workspace.database.entity.FormEntity;
import com.gallator.workspace.database.entity.RequestDetailEntity;
import com.gallator.workspace.database.entity.SearchHistoryEntity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * With exportSchema false, Room writes no schema file for this version.
 */
@Database(entities = {CategoryEntity.class, FormEntity.class, SearchHistoryEntity.class, RequestDetailEntity.class}, version = 2, exportSchema = false)
public abstract class SteerDatabase extends RoomDatabase {
    public abstract CategoryEntityDao categoryEntityDao();
    public abstract FormEntityDao formEntityDao();
    public abstract RequestDetailDao requestDetailDao();
    public abstract SearchHistoryDao searchHistoryDao();

    // The field is volatile so that a thread passing the first null check sees a fully built
    // instance and not a half-published one.
    private static volatile SteerDatabase INSTANCE;
    private static final int NUMBER_OF_THREADS = 1;
    // There is one worker thread, so submitted tasks run one at a time in the order they were
    // submitted.
    static final ExecutorService databaseWriteExecutor =
            Executors.newFixedThreadPool(NUMBER_OF_THREADS);


    public static SteerDatabase getDatabase(final Context context)
    {
        if(INSTANCE == null)
        {
            synchronized (SteerDatabase.class)
            {
                if(INSTANCE == null)
                {
                    // The application context is used so that the long-lived singleton never holds
                    // on to an Activity.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            SteerDatabase.class, "steer_database")
                            .addMigrations(MIGRATION_1_2)
                            .build();
                }
            }
        }

        return INSTANCE;
    }

    // IF NOT EXISTS lets the upgrade succeed even if the table is already there. The column types,
    // nullability and primary key must match what Room expects for SearchHistoryEntity, or Room's
    // check after the migration throws.
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `search_histories` " +
                    "(`id` TEXT NOT NULL, `dataType` INTEGER NOT NULL, `title` TEXT, `userId` TEXT," +
                    " `favoriteId` TEXT, PRIMARY KEY(`id`))");
        }
    };
}
