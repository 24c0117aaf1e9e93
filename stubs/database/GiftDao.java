// Stand-in for the maker's app-wall library (database.GiftDao): reads saved gifts. There are none.
package database;

import android.database.sqlite.SQLiteDatabase;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

public class GiftDao {

    private static GiftDao instance;

    public static synchronized GiftDao getInstance() {
        if (instance == null) {
            instance = new GiftDao();
        }
        return instance;
    }

    public List<GiftEntity> queryGifts(SQLiteDatabase database, String version) {
        return new ArrayList<>();
    }
}
