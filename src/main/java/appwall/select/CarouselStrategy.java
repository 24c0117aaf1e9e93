/*
 * Chooses one gift for a rotating carousel and remembers it between calls. query keeps returning
 * the remembered gift while it stays eligible and in the list, unless setForceRefresh(true) was
 * called. Otherwise it gathers ready, eligible gifts using the carousel prefs and steps to the
 * gift after the current one, wrapping at the end. A keyword narrows the gathered list by name
 * through KeywordFilter, and showAll lets through gifts that GiftFlags would reject. Each result
 * is wrapped in a Selection that says whether the gift changed.
 */
package appwall.select;

import util.ListUtils;
import util.StringUtils;

import app.gift.config.GiftFlags;
import gift.loader.GiftPrefs;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

public class CarouselStrategy extends BaseStrategy<CarouselStrategy.Selection> {

	private final String keyword;
	private final boolean showAll;
	/**
	 * Set when the start gift is eligible but not yet ready. The next gathering that finds it
	 * ready clears current, so the following pick is index 0, which is that start gift.
	 */
	private boolean waitingForReady;
	private GiftEntity current;
	private boolean forceRefresh;

	public CarouselStrategy(String keyword, boolean showAll) {
		this.keyword = keyword;
		this.showAll = showAll;
	}

	private boolean isEligible(GiftEntity gift) {
		return !gift.isExcluded() && (showAll || GiftFlags.isAllowed(gift));
	}

	@Override
	protected List<GiftEntity> collectEligible(List<GiftEntity> gifts, int startIndex, int limit) {
		// With a keyword, the prefs limit is replaced by 1000 so the name filter works on a wide
		// list; a negative limit also becomes 1000.
		if (keyword != null || limit < 0) {
			limit = 1000;
		}
		List<GiftEntity> result = new ArrayList<>();
		if (!ListUtils.isIndexOutOfBounds(gifts, startIndex)) {
			GiftEntity entity = gifts.get(startIndex);
			if (isEligible(entity)) {
				if (entity.isReady()) {
					result.add(entity);
					if (waitingForReady) {
						waitingForReady = false;
						current = null;
					}
				} else {
					waitingForReady = true;
				}
			}
		}
		for (GiftEntity entity : gifts) {
			if (entity.getIndex() == startIndex || !isEligible(entity)) {
				continue;
			}
			// Gifts that are not ready are skipped without touching waitingForReady; only the
			// start gift drives that flag.
			if (entity.isReady()) {
				result.add(entity);
				if (result.size() >= limit) {
					return result;
				}
			}
		}
		// Removes each gift whose name does not match the keyword pattern; a gift with a null name
		// is always removed.
		if (keyword != null && !result.isEmpty()) {
			ListUtils.removeIf(result, new KeywordFilter(keyword));
		}
		return result;
	}

	@Override
	public Selection query(List<GiftEntity> gifts) {
		// Sticky path: the rotation only advances once the remembered gift is no longer eligible,
		// has left the list, or a refresh is forced.
		if (!forceRefresh && current != null && isEligible(current) && gifts.contains(current)) {
			return new Selection(current, false);
		}
		GiftEntity next = null;
		// A show count of 0 disables the carousel. next then stays null, and the Selection reports
		// a change only if a gift was showing before.
		if (GiftPrefs.getShowCount("carousel") != 0) {
			List<GiftEntity> eligible = collectEligible(gifts,
					GiftPrefs.getStartIndex("carousel"), GiftPrefs.getShowLimit("carousel"));
			// If current is not among the gathered gifts, indexOf gives -1 and the pick is index
			// 0. With eligible [A,B,C] and current B the pick is C; with current C it wraps to A.
			if (!eligible.isEmpty()) {
				// rotate to the gift after the current one
				next = current == null ? eligible.get(0) : eligible.get((eligible.indexOf(current) + 1) % eligible.size());
			}
		}
		// Computed before current is overwritten, so it compares the new pick with the previous
		// one.
		boolean changed = !StringUtils.isEqual(next, current);
		current = next;
		return new Selection(current, changed);
	}

	public GiftEntity getCurrent() {
		return current;
	}

	/**
	 * Stays in effect until it is set back to false; while it is true, every query recomputes the
	 * pick instead of reusing current.
	 */
	public void setForceRefresh(boolean force) {
		forceRefresh = force;
	}

	/**
	 * Reads a SQL LIKE style pattern where a leading or trailing % is a wildcard. "%ab%" keeps
	 * names containing ab, "%ab" keeps names ending in ab, "ab%" keeps names starting with ab, and
	 * anything else needs an exact match.
	 */
	private static class KeywordFilter implements ListUtils.Filter<GiftEntity> {
		private final String keyword;
		private final int matchMode; // 0=exact, 1=prefix, 2=suffix, 3=contains

		public KeywordFilter(String keyword) {
			boolean prefix = keyword.startsWith("%");
			boolean suffix = keyword.endsWith("%");
			String value;
			if (prefix && suffix) {
				this.matchMode = 3;
				value = keyword.substring(1, keyword.length() - 1);
			} else if (prefix) {
				this.matchMode = 2;
				value = keyword.substring(1);
			} else if (suffix) {
				this.matchMode = 1;
				value = keyword.substring(0, keyword.length() - 1);
			} else {
				this.matchMode = 0;
				value = keyword;
			}
			this.keyword = value;
		}

		@Override
		public boolean shouldRemove(GiftEntity item) {
			if (item.getName() == null) {
				return true;
			}
			switch (matchMode) {
				case 3:
					return !item.getName().contains(keyword);
				case 2:
					return !item.getName().endsWith(keyword);
				case 1:
					return !item.getName().startsWith(keyword);
				case 0:
					return !item.getName().equals(keyword);
				default:
					return true;
			}
		}
	}

	/**
	 * Result of CarouselStrategy.query: the chosen gift, which may be null, and whether it differs
	 * from the gift chosen on the previous call.
	 */
	public static class Selection {
		GiftEntity gift;
		boolean changed;

		public Selection(GiftEntity gift, boolean changed) {
			this.gift = gift;
			this.changed = changed;
		}

		public GiftEntity getGift() {
			return gift;
		}

		public boolean isChanged() {
			return changed;
		}
	}
}
