// Stand-in for the maker's app-wall library (gift.GiftController; the code also names it controller.GiftController and
// app.gift.controller.GiftController). The app wall is not rebuilt: it has no gifts and shows nothing.
package gift;

import android.content.Context;

import com.prisario.appwall.GiftEntity;

public class GiftController {

    private static GiftController instance;

    private final GiftManager manager = new GiftManager();
    private final Session session = new Session();

    public static synchronized GiftController getInstance() {
        if (instance == null) {
            instance = new GiftController();
        }
        return instance;
    }

    public void init(Context context, GiftConfig config) {
    }

    public void show(Context context) {
    }

    public void open(GiftEntity gift) {
    }

    public GiftManager getManager() {
        return manager;
    }

    public Session getSession() {
        return session;
    }

    public static class Session {

        /**
         * Whether a gift may be shown now. Never: there are none.
         */
        public boolean isAvailable() {
            return false;
        }
    }
}
