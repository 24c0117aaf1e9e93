// Stand-in for the maker's app-wall library (app.gift.report.GiftReporter): reports gift impressions to the app-wall
// service. That service is not rebuilt, so nothing is sent.
package app.gift.report;

import com.prisario.appwall.GiftEntity;

import java.util.List;

public class GiftReporter {

    private static GiftReporter instance;

    public static synchronized GiftReporter getInstance() {
        if (instance == null) {
            instance = new GiftReporter();
        }
        return instance;
    }

    public void reportShown(GiftEntity gift, ReportSource source) {
    }

    public void reportBatch(List<GiftEntity> gifts, ReportSource source) {
    }
}
