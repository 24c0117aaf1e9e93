// Stand-in for the maker's ad library (interstitial.ExitInterstitialRequest): how to show the exit interstitial. No ad
// shows; AdManager runs onFinished at once.
package interstitial;

import android.app.Activity;

public class ExitInterstitialRequest {

    private final Activity activity;
    /**
     * Only onFinished is ever read back; the four flags are stored, but nothing in this stub reads
     * them or acts on them.
     */
    private boolean checkInterval;
    private boolean immersive;
    private boolean fullDisplay;
    private boolean exitAction;
    private Runnable onFinished;

    public ExitInterstitialRequest(Activity activity) {
        this.activity = activity;
    }

    public ExitInterstitialRequest setCheckInterval(boolean checkInterval) {
        this.checkInterval = checkInterval;
        return this;
    }

    public ExitInterstitialRequest setImmersive(boolean immersive) {
        this.immersive = immersive;
        return this;
    }

    public ExitInterstitialRequest setFullDisplay(boolean fullDisplay) {
        this.fullDisplay = fullDisplay;
        return this;
    }

    public ExitInterstitialRequest setExitAction(boolean exitAction) {
        this.exitAction = exitAction;
        return this;
    }

    public ExitInterstitialRequest setOnFinished(Runnable onFinished) {
        this.onFinished = onFinished;
        return this;
    }

    public Runnable getOnFinished() {
        return onFinished;
    }
}
