/*
 * Looks up an entity by key, checking each item's primary key and then its secondary key, and
 * records which key matched by setting a flag on the entity itself.
 */
package app.gift;

import com.prisario.appwall.GiftEntity;

import java.util.List;

public class GiftFinderByKey implements GiftQuery<GiftEntity> {

    private String key;

    public GiftFinderByKey(String key) {
        this.key = key;
    }

    @Override
    public GiftEntity query(List<GiftEntity> collection) {
        // A null key matches nothing, so the list is not scanned.
        if (key == null) {
            return null;
        }
        // Items are checked in list order, so the first item matching either key ends the scan.
        for (GiftEntity gift : collection) {
            if (key.equals(gift.getPrimaryKey())) {
                gift.setPrimaryKeyMatched(true);
                return gift;
            }
            if (key.equals(gift.getSecondaryKey())) {
                // A match on the secondary key only marks the entity; nothing is returned
                gift.setSecondaryKeyMatched(true);
                return null;
            }
        }
        return null;
    }
}
