/*
 * Shared contract for the gift lookups and filters: each takes the entity list and returns a
 * result of type T.
 */
package app.gift;

import com.prisario.appwall.GiftEntity;

import java.util.List;

public interface GiftQuery<T> {

    T query(List<GiftEntity> collection);
}
