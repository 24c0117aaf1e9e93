/*
 * Picks the gift for a rate slot with the same ratio cycle as the interstitial strategy, keyed on
 * each gift's rate counter and the rate prefs. It is gated only by GiftRules being ready, a
 * nonzero show count and GiftSettings being enabled.
 */
package appwall.select;

import executor.BackgroundExecutor;

import app.gift.config.GiftSettings;
import app.gift.report.GiftReporter;
import app.gift.report.ReportSource;
import app.gift.rules.GiftRules;
import gift.loader.GiftPrefs;

import com.prisario.appwall.GiftEntity;

import java.util.List;

public class RateStrategy extends BaseStrategy<GiftEntity> {

	private final boolean reportImpressions;

	public RateStrategy(boolean reportImpressions) {
		this.reportImpressions = reportImpressions;
	}

	@Override
	public GiftEntity query(final List<GiftEntity> gifts) {
		if (!GiftRules.isReady()) {
			return null;
		}
		int showRatio = GiftPrefs.getShowCount("rate");
		if (showRatio != 0 && GiftSettings.isEnabled()) {
			final List<GiftEntity> eligible = collectEligible(gifts,
					GiftPrefs.getStartIndex("rate"), GiftPrefs.getShowLimit("rate"));
			if (eligible.isEmpty()) {
				return null;
			}
			for (GiftEntity entity : eligible) {
				// A gift qualifies while its rate counter mod (showRatio+1) is below showRatio;
				// with showRatio 1, count 0 qualifies and count 1 does not.
				if (entity.getRateCount() % (showRatio + 1) < showRatio) {
					if (reportImpressions) {
						entity.setRateCount(entity.getRateCount() + 1);
						BackgroundExecutor.getInstance().execute(new Runnable() {
							@Override
							public void run() {
								GiftReporter.getInstance().reportShown(entity, new ReportSource("rate"));
							}
						});
					}
					return entity;
				}
			}
			// Reached only when no gathered gift qualifies. Every rate counter is cleared, the
			// first gift is returned, and the full list is reported in one batch even when
			// reportImpressions is false.
			for (GiftEntity entity : eligible) {
				entity.setRateCount(0);
			}
			GiftEntity selected = eligible.get(0);
			if (reportImpressions) {
				selected.setRateCount(1);
			}
			BackgroundExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					GiftReporter.getInstance().reportBatch(eligible, new ReportSource("rate"));
				}
			});
			return selected;
		}
		return null;
	}
}
