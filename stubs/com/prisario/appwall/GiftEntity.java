// Stand-in for the maker's app-wall library (com.prisario.appwall.GiftEntity): one promoted app of the app wall. The
// app wall is not rebuilt and loads no gifts, so none is ever made; this is the entity the app's gift code reads.
package com.prisario.appwall;

public class GiftEntity {

    private String name;
    private String title;
    private String iconUrl;
    private String packageName;
    private int index;
    private int order;
    private String primaryKey;
    private String secondaryKey;
    private boolean excluded;
    private boolean ready;
    private boolean installed;
    private boolean primaryKeyMatched;
    private boolean secondaryKeyMatched;
    private int dialogCount;
    private int rateCount;
    private int sidebarCount;
    private int interstitialCount;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getIndex() {
        return index;
    }

    public int getOrder() {
        return order;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public String getSecondaryKey() {
        return secondaryKey;
    }

    public boolean isExcluded() {
        return excluded;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public void setPrimaryKeyMatched(boolean primaryKeyMatched) {
        this.primaryKeyMatched = primaryKeyMatched;
    }

    public void setSecondaryKeyMatched(boolean secondaryKeyMatched) {
        this.secondaryKeyMatched = secondaryKeyMatched;
    }

    public int getDialogCount() {
        return dialogCount;
    }

    public void setDialogCount(int dialogCount) {
        this.dialogCount = dialogCount;
    }

    public int getRateCount() {
        return rateCount;
    }

    public void setRateCount(int rateCount) {
        this.rateCount = rateCount;
    }

    public int getSidebarCount() {
        return sidebarCount;
    }

    public void setSidebarCount(int sidebarCount) {
        this.sidebarCount = sidebarCount;
    }

    public int getInterstitialCount() {
        return interstitialCount;
    }

    public void setInterstitialCount(int interstitialCount) {
        this.interstitialCount = interstitialCount;
    }
}
