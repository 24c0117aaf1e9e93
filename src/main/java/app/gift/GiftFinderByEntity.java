/*
 * Finds the first entity in a list that equals a given entity, and returns the list's own instance
 * rather than the one passed in.
 */
package app.gift;

import com.prisario.appwall.GiftEntity;

import java.util.List;

public class GiftFinderByEntity implements GiftQuery<GiftEntity> {

    private GiftEntity gift;

    public GiftFinderByEntity(GiftEntity gift) {
        this.gift = gift;
    }

    @Override
    public GiftEntity query(List<GiftEntity> collection) {
        for (GiftEntity item : collection) {
            if (item.equals(gift)) {
                return item;
            }
        }
        // Reached when the list is empty or no item is equal to the stored gift.
        return null;
    }
}
