// Stand-in for the maker's app-wall library (request.GiftRequest): fetches the gift list. The app-wall service is not
// rebuilt: every request gives an empty result, and there is no local gift database.
package request;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import model.GiftLoadResult;

public class GiftRequest {

    private static final LocalSource LOCAL_SOURCE = new LocalSource();

    public static GiftLoadResult requestFromNet() {
        return new GiftLoadResult();
    }

    public static GiftLoadResult requestDefault() {
        return new GiftLoadResult();
    }

    public static LocalSource getLocalSource() {
        return LOCAL_SOURCE;
    }

    public static class LocalSource {

        /**
         * Null: there is no local gift database.
         */
        public SQLiteDatabase getDatabase() {
            return null;
        }

        public SQLiteOpenHelper getHelper() {
            return null;
        }
    }
}
