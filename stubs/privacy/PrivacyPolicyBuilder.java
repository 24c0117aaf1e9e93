// Stand-in for the maker's privacy library (privacy.PrivacyPolicyBuilder): what PrivacyPolicyActivity shows. The local
// page is shown; the online addresses are kept but not loaded.
package privacy;

import android.graphics.drawable.Drawable;

public class PrivacyPolicyBuilder {

    private String localFile;
    private String localFileCn;
    /**
     * No getter reads the two online addresses back, so nothing set through setOnlineUrl or
     * setOnlineUrlCn can reach the page that is shown.
     */
    private String onlineUrl;
    private String onlineUrlCn;
    private Drawable toolbarBackground;
    private String title;
    private int titleColor;

    public PrivacyPolicyBuilder setLocalFile(String localFile) {
        this.localFile = localFile;
        return this;
    }

    public PrivacyPolicyBuilder setLocalFileCn(String localFileCn) {
        this.localFileCn = localFileCn;
        return this;
    }

    public PrivacyPolicyBuilder setOnlineUrl(String onlineUrl) {
        this.onlineUrl = onlineUrl;
        return this;
    }

    public PrivacyPolicyBuilder setOnlineUrlCn(String onlineUrlCn) {
        this.onlineUrlCn = onlineUrlCn;
        return this;
    }

    public PrivacyPolicyBuilder setToolbarBackground(Drawable toolbarBackground) {
        this.toolbarBackground = toolbarBackground;
        return this;
    }

    public PrivacyPolicyBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public PrivacyPolicyBuilder setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public String getLocalFile() {
        return localFile;
    }

    public String getLocalFileCn() {
        return localFileCn;
    }

    public Drawable getToolbarBackground() {
        return toolbarBackground;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleColor() {
        return titleColor;
    }
}
