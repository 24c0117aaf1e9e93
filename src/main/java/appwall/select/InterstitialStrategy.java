/*
 * Picks the gift for an interstitial slot. Besides GiftRules being ready, it needs
 * GiftRules.checkLimit(2, true) to pass and the controller session to be available. Gifts come
 * from the base collectEligible with the interstitial prefs, and the show count works as a ratio
 * that cycles each gift's interstitial counter.
 */
package appwall.select;

import executor.BackgroundExecutor;

import app.gift.config.GiftSettings;
import gift.GiftController;
import app.gift.report.GiftReporter;
import app.gift.report.ReportSource;
import app.gift.rules.GiftRules;
import gift.loader.GiftPrefs;

import com.prisario.appwall.GiftEntity;

import java.util.List;

public class InterstitialStrategy extends BaseStrategy<GiftEntity> {

	private final boolean reportImpressions;

	public InterstitialStrategy(boolean reportImpressions) {
		this.reportImpressions = reportImpressions;
	}

	@Override
	public GiftEntity query(final List<GiftEntity> gifts) {
		if (!GiftRules.isReady() || !GiftRules.checkLimit(2, true)) {
			return null;
		}
		if (!GiftController.getInstance().getSession().isAvailable()) {
			return null;
		}
		int showRatio = GiftPrefs.getShowCount("interstitial");
		if (showRatio != 0 && GiftSettings.isEnabled()) {
			final List<GiftEntity> eligible = collectEligible(gifts,
					GiftPrefs.getStartIndex("interstitial"), GiftPrefs.getShowLimit("interstitial"));
			if (eligible.isEmpty()) {
				return null;
			}
			for (GiftEntity entity : eligible) {
				// The counter cycles with period showRatio+1, and a gift is skipped on one step of
				// each cycle: with showRatio 2, counts 0 and 1 qualify and count 2 does not. Only
				// reporting instances advance the counter.
				if (entity.getInterstitialCount() % (showRatio + 1) < showRatio) {
					if (reportImpressions) {
						entity.setInterstitialCount(entity.getInterstitialCount() + 1);
						BackgroundExecutor.getInstance().execute(new Runnable() {
							@Override
							public void run() {
								GiftReporter.getInstance().reportShown(entity, new ReportSource("interstitial"));
							}
						});
					}
					return entity;
				}
			}
			// every gift reached its limit: reset all counters and start over
			for (GiftEntity entity : eligible) {
				entity.setInterstitialCount(0);
			}
			// Reached only when no gathered gift qualifies. The first gift is returned, its
			// counter is set to 1 only when reporting, and the whole gathered list is sent as one
			// batch report whether or not reportImpressions is set.
			GiftEntity selected = eligible.get(0);
			if (reportImpressions) {
				selected.setInterstitialCount(1);
			}
			BackgroundExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					GiftReporter.getInstance().reportBatch(eligible, new ReportSource("interstitial"));
				}
			});
			return selected;
		}
		return null;
	}
}
