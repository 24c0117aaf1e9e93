/*
 * Picks the gift for a dialog slot: the first gathered gift that has been shown fewer times than
 * the dialog show count. It returns null until GiftRules reports ready, and also when the count is
 * 0 or GiftSettings is disabled. With reportImpressions set, the chosen gift's dialog counter is
 * bumped and the impression is reported on the background executor. With it off, the counter never
 * moves, so the same gift keeps being returned.
 */
package appwall.select;

import executor.BackgroundExecutor;
import util.ListUtils;

import app.gift.config.GiftSettings;
import app.gift.report.GiftReporter;
import app.gift.report.ReportSource;
import app.gift.rules.GiftRules;
import gift.loader.GiftPrefs;

import com.prisario.appwall.GiftEntity;

import java.util.LinkedList;
import java.util.ArrayList;
import java.util.List;

import app.gift.config.GiftFlags;

public class DialogStrategy extends BaseStrategy<GiftEntity> {

	private final boolean reportImpressions;

	public DialogStrategy(boolean reportImpressions) {
		this.reportImpressions = reportImpressions;
	}

	/**
	 * Unlike the base version, the limit caps how many list positions are examined, not how many
	 * gifts are kept. The start gift is moved to the front of a copy, and only the first
	 * min(limit, size) entries are filtered; e.g. limit 2 over [A,B,C] with start 2 examines only
	 * C and A.
	 */
	@Override
	protected List<GiftEntity> collectEligible(List<GiftEntity> gifts, int startIndex, int limit) {
		if (limit < 0) {
			limit = 1000;
		}
		List<GiftEntity> result = new ArrayList<>();
		// A copy, so moving the start gift leaves the caller's list untouched.
		LinkedList<GiftEntity> queue = new LinkedList<>(gifts);
		if (!ListUtils.isIndexOutOfBounds(gifts, startIndex)) {
			queue.add(0, queue.remove(startIndex));
		}
		for (int i = 0, count = Math.min(limit, queue.size()); i < count; i++) {
			GiftEntity entity = queue.get(i);
			if (!entity.isExcluded() && GiftFlags.isAllowed(entity)) {
				result.add(entity);
			}
		}
		return result;
	}

	@Override
	public GiftEntity query(List<GiftEntity> gifts) {
		if (!GiftRules.isReady()) {
			return null;
		}
		int showCount = GiftPrefs.getShowCount("dialog");
		if (showCount != 0 && GiftSettings.isEnabled()) {
			List<GiftEntity> eligible = collectEligible(gifts,
					GiftPrefs.getStartIndex("dialog"), GiftPrefs.getShowLimit("dialog"));
			if (eligible.isEmpty()) {
				return null;
			}
			for (GiftEntity entity : eligible) {
				// Once every gathered gift has reached showCount, the method returns null; dialog
				// counters are never reset here.
				if (entity.getDialogCount() < showCount) {
					if (reportImpressions) {
						entity.setDialogCount(entity.getDialogCount() + 1);
						BackgroundExecutor.getInstance().execute(new Runnable() {
							@Override
							public void run() {
								GiftReporter.getInstance().reportShown(entity, new ReportSource("dialog"));
							}
						});
					}
					return entity;
				}
			}
		}
		return null;
	}
}
