// Stand-in for the maker's app-wall library (model.GiftLoadResult): the gifts and categories one load gave. Always empty.
package model;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftLoadResult {

    private final List<GiftEntity> gifts = new ArrayList<>();
    private final Map<String, GiftCategory> categories = new HashMap<>();

    public List<GiftEntity> getGifts() {
        return gifts;
    }

    public Map<String, GiftCategory> getCategories() {
        return categories;
    }
}
