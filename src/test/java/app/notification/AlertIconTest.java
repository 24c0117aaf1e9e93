/*
 * Checks under Robolectric that the fixed resource number used for a notification small icon names
 * a drawable packaged with the app, and that the drawable loads.
 */
package app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlertIconTest {
    @Test
    public void smallIconSetByNumberIsAPackagedDrawable() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("drawable", res.getResourceTypeName(2131231240));
        assertNotNull(res.getDrawable(2131231240, null));
    }
}
