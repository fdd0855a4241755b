/*
 * Checks device-capability helpers whose package-manager lookups are remembered in static flags,
 * and the conversion of hand-built IconCompat objects into platform Icons. The feature tests
 * change features on the Robolectric shadow package manager and then call the helpers again. The
 * @After hook nulls all three cached flags so one test's answers cannot carry into the next.
 * Within a test, forget() is called directly to force a fresh lookup.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.MediaUtils.*;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.*;
import android.graphics.drawable.Icon;
import android.view.KeyEvent;
import androidx.core.graphics.drawable.IconCompat;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {
    final Context ctx = RuntimeEnvironment.getApplication();
    final ShadowPackageManager pm = shadowOf(ctx.getPackageManager());

    @After
    public void forget() {
        // Null, not false, is the reset value, because a finished lookup stores Boolean.FALSE and
        // the next call must query the package manager again.
        googleFeatureFlag = servicesUpdaterFlag = watchFeatureFlag = null;
    }

    @Test
    public void featureChecksAreCachedForTheProcess() {
        pm.setSystemFeature("cn.google", true);
        pm.setSystemFeature("com.google.android.feature.services_updater", true);
        assertTrue(hasGoogleFeature(ctx) && !hasServicesUpdater(ctx));
        // The second feature pair is set after both answers are already cached, so the unchanged
        // assertion that follows shows the cache being used.
        pm.setSystemFeature("cn.google", false);
        pm.setSystemFeature("cn.google.services", true);
        assertTrue(hasGoogleFeature(ctx) && !hasServicesUpdater(ctx));
        forget();
        // With the cache cleared, the same package manager gives the opposite pair of answers, so
        // the earlier pair came from the cache and not from the changed features.
        assertTrue(!hasGoogleFeature(ctx) && hasServicesUpdater(ctx) && AppUtils.isAndroidRAndAbove());
        for (int action = 0; action < 3; action++)
            assertEquals(new int[] {2, 1, 0}[action], AppUtils.Companion.keyEventType(new KeyEvent(action, 29)));
    }

    @Test
    public void watchDeviceFollowsTheGoogleFeatureOnR() {
        assertFalse(isWatchDevice(ctx));
        // A negative lookup is cached as Boolean.FALSE, not left null.
        assertEquals(Boolean.FALSE, watchFeatureFlag);
        forget();
        pm.setSystemFeature("cn.google", true);
        // After the reset, setting cn.google alone turns the answer to true.
        assertTrue(isWatchDevice(ctx));
    }

    /**
     * Sets type and payload fields directly instead of using a factory; mInt1 is fixed at 7 so the
     * resource case can check that it becomes the resource id.
     */
    static IconCompat compat(int type, Object obj) {
        IconCompat c = new IconCompat();
        c.mType = type;
        c.mObj1 = obj;
        c.mInt1 = 7;
        return c;
    }

    static Icon icon(int type, Object obj) {
        return AppUtils.Companion.toIcon(compat(type, obj), null);
    }

    @Test
    public void toIconBuildsEachType() {
        Icon wrapped = Icon.createWithContentUri("content://a/0");
        // Type -1 wraps an existing Icon, which comes back as the same instance.
        assertSame(wrapped, icon(-1, wrapped));
        assertEquals(Icon.TYPE_BITMAP, icon(1, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)).getType());
        // For type 2 the package is the part of the resource name before the colon, e.g.
        // org.example, and the id is mInt1.
        Icon res = icon(2, "org.example:drawable/logo");
        assertEquals("org.example", res.getResPackage());
        assertEquals(7, res.getResId());
        assertNull(ReflectionHelpers.getField(res, "mTintList"));
        IconCompat c = compat(2, "org.example:drawable/logo");
        // A non-null mString1 takes over from the parsed package, and the tint list and PorterDuff
        // mode carry over, the mode as the matching BlendMode.
        c.mString1 = "other";
        c.mTintList = ColorStateList.valueOf(Color.RED);
        c.mTintMode = PorterDuff.Mode.SCREEN;
        Icon tinted = AppUtils.Companion.toIcon(c, ctx);
        assertEquals("other", tinted.getResPackage());
        assertSame(c.mTintList, ReflectionHelpers.getField(tinted, "mTintList"));
        assertEquals(BlendMode.SCREEN, ReflectionHelpers.getField(tinted, "mBlendMode"));
        assertEquals(Icon.TYPE_URI_ADAPTIVE_BITMAP, icon(6, "content://a/2").getType());
        // An unknown type throws rather than returning null.
        assertEquals("Unknown type", assertThrows(IllegalArgumentException.class, () -> icon(9, null)).getMessage());
    }
}
