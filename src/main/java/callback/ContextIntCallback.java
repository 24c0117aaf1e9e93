/*
 * Callback that receives a Context together with an int value.
 */
package callback;

import android.content.Context;

public interface ContextIntCallback {

    void onEvent(Context context, int i);
}
