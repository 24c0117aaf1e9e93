/*
 * Selects the gifts that are not installed, not excluded and have a secondary key, and that come
 * at or after a reference gift's order.
 */
package app.gift;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

public class PendingGiftFilter implements GiftQuery<List<GiftEntity>> {
    private GiftEntity gift;
    private boolean includeCurrent;

    public PendingGiftFilter(GiftEntity gift, boolean includeCurrent) {
        this.gift = gift;
        this.includeCurrent = includeCurrent;
    }

    @Override
    public List<GiftEntity> query(List<GiftEntity> collection) {
        ArrayList<GiftEntity> result = new ArrayList<>();
        // With no reference gift the result is empty.
        if (gift != null) {
            boolean flag = includeCurrent;
            int order = gift.getOrder();
            // includeCurrent decides whether the reference order itself counts: for order 3, true
            // starts at 3 and false starts at 4.
            int startIndex = flag ? order : order + 1;
            for (GiftEntity item : collection) {
                if (!item.isInstalled() &&
                        item.getOrder() >= startIndex &&
                        item.getSecondaryKey() != null &&
                        !item.isExcluded()) {
                    // Matching items keep their list order.
                    result.add(item);
                }
            }
        }
        return result;
    }
}
