// Stand-in for the maker's app-wall library (database.DatabaseInitializer): sets up the gift tables. There is no gift
// database, so there is nothing to set up.
package database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseInitializer {

    public static void init(SQLiteDatabase database, SQLiteOpenHelper helper) {
    }
}
