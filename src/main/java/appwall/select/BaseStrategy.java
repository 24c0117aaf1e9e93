/*
 * Supplies the candidate-gathering step shared by the gift selection strategies. collectEligible
 * returns non-excluded gifts that GiftFlags allows, in list order, with the gift at startIndex
 * placed first when it qualifies; subclasses implement query and may replace the gathering rules.
 */
package appwall.select;

import util.ListUtils;

import app.gift.GiftQuery;
import app.gift.config.GiftFlags;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseStrategy<T> implements GiftQuery<T> {

	/**
	 * A negative limit becomes 1000. The loop skips the start gift by comparing getIndex with
	 * startIndex, so it avoids a duplicate only when a gift's getIndex equals its list position;
	 * e.g. [A,B,C] with startIndex 1 gives [B,A,C].
	 */
	protected List<GiftEntity> collectEligible(List<GiftEntity> gifts, int startIndex, int limit) {
		if (limit < 0) {
			limit = 1000;
		}
		List<GiftEntity> result = new ArrayList<>();
		if (!ListUtils.isIndexOutOfBounds(gifts, startIndex)) {
			GiftEntity entity = gifts.get(startIndex);
			if (!entity.isExcluded() && GiftFlags.isAllowed(entity)) {
				result.add(entity);
				if (result.size() >= limit) {
					return result;
				}
			}
		}
		for (GiftEntity entity : gifts) {
			if (entity.getIndex() == startIndex || entity.isExcluded() || !GiftFlags.isAllowed(entity)) {
				continue;
			}
			result.add(entity);
			if (result.size() >= limit) {
				break;
			}
		}
		return result;
	}
}
