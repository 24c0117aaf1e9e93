// Stand-in for the maker's app-wall library (gift.GiftManager): keeps the app wall's gifts. It has none.
package gift;

import com.prisario.appwall.GiftEntity;

public class GiftManager {

    public void update(GiftEntity gift, boolean save) {
    }

    public interface OnDataChangedListener {

        void onDataChanged();
    }

    public interface OnLoadListener {

        void onLoadStart();

        void onLoadEnd();
    }
}
