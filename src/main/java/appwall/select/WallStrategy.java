/*
 * Returns every non-excluded gift whose own index is at or above the wall start index, keeping
 * list order. It ignores the show count, the limit and GiftFlags, and does not call
 * collectEligible.
 */
package appwall.select;

import com.prisario.appwall.GiftEntity;

import gift.loader.GiftPrefs;

import java.util.ArrayList;
import java.util.List;

public class WallStrategy extends BaseStrategy<List<GiftEntity>> {

	@Override
	public List<GiftEntity> query(List<GiftEntity> gifts) {
		int startIndex = GiftPrefs.getStartIndex("wall");
		List<GiftEntity> result = new ArrayList<>();
		for (GiftEntity entity : gifts) {
			if (entity.getIndex() >= startIndex && !entity.isExcluded()) {
				result.add(entity);
			}
		}
		return result;
	}
}
