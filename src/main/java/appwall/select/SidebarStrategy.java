/*
 * Picks the gift for a sidebar slot using each gift's sidebar counter and the same ratio cycle as
 * the rate and interstitial strategies. Its only gate is a nonzero sidebar show count; it checks
 * neither GiftRules nor GiftSettings.
 */
package appwall.select;

import executor.BackgroundExecutor;

import app.gift.report.GiftReporter;
import app.gift.report.ReportSource;
import gift.loader.GiftPrefs;

import com.prisario.appwall.GiftEntity;

import java.util.List;

public class SidebarStrategy extends BaseStrategy<GiftEntity> {

	private boolean reportImpressions;

	public SidebarStrategy(boolean reportImpressions) {
		this.reportImpressions = reportImpressions;
	}

	@Override
	public GiftEntity query(final List<GiftEntity> gifts) {
		int showRatio = GiftPrefs.getShowCount("sidebar");
		if (showRatio == 0) {
			return null;
		}
		final List<GiftEntity> eligible = collectEligible(gifts,
				GiftPrefs.getStartIndex("sidebar"), GiftPrefs.getShowLimit("sidebar"));
		if (eligible.isEmpty()) {
			return null;
		}
		for (GiftEntity entity : eligible) {
			// With showRatio 3, counts 0, 1 and 2 qualify and 3 is skipped. When reporting is on,
			// each gift is therefore returned three times before the next one in order is tried.
			if (entity.getSidebarCount() % (showRatio + 1) < showRatio) {
				if (reportImpressions) {
					entity.setSidebarCount(entity.getSidebarCount() + 1);
					BackgroundExecutor.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							GiftReporter.getInstance().reportShown(entity, new ReportSource("sidebar"));
						}
					});
				}
				return entity;
			}
		}
		// Every counter is cleared before the first gift is picked, so the next cycle starts again
		// from the head of the gathered list.
		for (GiftEntity entity : eligible) {
			entity.setSidebarCount(0);
		}
		GiftEntity selected = eligible.get(0);
		if (reportImpressions) {
			selected.setSidebarCount(1);
		}
		BackgroundExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				GiftReporter.getInstance().reportBatch(eligible, new ReportSource("sidebar"));
			}
		});
		return selected;
	}
}
