/*
 * Checks that the application registers itself as the global context and as the analytics
 * tracker's context. Each onCreate reads the mock-location setting again into
 * App.mockLocationAllowed, and checkMockPermission gives the same answer directly.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorrabex.App;
import com.lorrabex.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void onCreateSetsContextStartsAnalyticsAndChecksMockLocation() {
        App app = (App) TestDevice.app();
        assertSame(app, App.getContext());
        assertSame(app, AnalyticsTracker.getInstance().context);

        TestDevice.allowMockLocation(false);
        app.onCreate();
        assertFalse(App.mockLocationAllowed);
        assertFalse(App.checkMockPermission(app));
        TestDevice.allowMockLocation(true);
        app.onCreate();
        assertTrue(App.mockLocationAllowed);
    }
}
