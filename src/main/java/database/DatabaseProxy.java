/*
 * Opens the database when the first holder acquires it and closes it when the last holder releases
 * it. Each acquire must be paired with one release.
 */
package database;

import util.Logger;

import android.database.sqlite.SQLiteClosable;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reference-counted access to one shared database connection.
 */
public class DatabaseProxy {
    private SQLiteDatabase db;
    private final SQLiteOpenHelper helper;

    private AtomicInteger refCount = new AtomicInteger();
    private final Object lock = new Object();

    public DatabaseProxy(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public void release() {
        synchronized (lock) {
            // The count change and the close happen under the same lock, so an acquire cannot get
            // a connection that is closing. Exceptions from closing are only logged.
            if (refCount.decrementAndGet() == 0) {
                try {
                    if (db != null) {
                        db.close();
                    }
                } catch (Exception e) {
                    Logger.d("DatabaseProxy", e);
                }
            }
        }
    }

    public SQLiteDatabase acquire() {
        synchronized (lock) {
            // Only the first holder opens the database, and all later holders get the same
            // instance. If opening for writing throws, a read-only connection is used.
            if (refCount.incrementAndGet() == 1) {
                try {
                    db = helper.getWritableDatabase();
                } catch (Exception e) {
                    db = helper.getReadableDatabase();
                }
            }
            return db;
        }
    }

}
