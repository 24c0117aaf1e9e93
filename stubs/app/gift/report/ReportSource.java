// Stand-in for the maker's app-wall library (app.gift.report.ReportSource): where a gift was shown.
package app.gift.report;

public class ReportSource {

    private final String name;

    public ReportSource(String name) {
        this.name = name;
    }
}
