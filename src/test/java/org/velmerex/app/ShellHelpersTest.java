/*
 * Unit-tests three helper lookups: a view's parent for view-tree lookups, caching one view model
 * per store owner, and a navigator's name read from its annotation, along with that name cache.
 * Each test builds its own inputs and needs no activity.
 */
package org.velmerex.app;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.FrameLayout;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class ShellHelpersTest {
    /**
     * An empty name is rejected just like a type with no annotation at all.
     */
    @NavigatorName("")
    static final class Unnamed {}

    @Test
    public void viewTreeParent() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        FrameLayout disjoint = new FrameLayout(RuntimeEnvironment.getApplication());
        View child = new View(RuntimeEnvironment.getApplication());
        View loose = new View(RuntimeEnvironment.getApplication());
        assertNull(AppUtils.Companion.getViewTreeParent(loose));
        loose.setTag(R.id.view_tree_disjoint_parent, "not a parent");
        // Without a real parent, the disjoint-parent tag is used only when it holds a ViewParent,
        // so a String tag yields null.
        assertNull(AppUtils.Companion.getViewTreeParent(loose));
        loose.setTag(R.id.view_tree_disjoint_parent, disjoint);
        assertSame(disjoint, AppUtils.Companion.getViewTreeParent(loose));
        parent.addView(child);
        child.setTag(R.id.view_tree_disjoint_parent, disjoint);
        // A real parent wins over the tag.
        assertSame(parent, AppUtils.Companion.getViewTreeParent(child));
    }

    @Test
    public void viewModelPerOwner() {
        Map<String, Object> store = new HashMap<>();
        // The owner exposes a plain map as its store so the test can inspect the key used.
        StoreOwner owner = () -> store;
        SavedStateViewModel model = AppUtils.Companion.getViewModel(owner);
        assertNotNull(model);
        assertSame(model, AppUtils.Companion.getViewModel(owner));
        // The key is the DefaultKey prefix plus the class name.
        assertSame(model, store.get("androidx.lifecycle.ViewModelProvider.DefaultKey:unnamed.SavedStateViewModel"));
        Map<String, Object> other = new HashMap<>();
        // A different store gets a model of its own.
        assertNotSame(model, AppUtils.Companion.getViewModel(() -> other));
    }

    @Test
    public void navigatorName() {
        assertEquals("dialog", CommonUtils.Companion.getNavigatorName(DialogNavigator.class));
        // A successful lookup is cached by class.
        assertEquals("dialog", NavigatorNames.cache.get(DialogNavigator.class));
        for (Class<?> type : new Class<?>[] {String.class, Unnamed.class}) {
            IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> CommonUtils.Companion.getNavigatorName(type));
            assertEquals("No @Navigator.Name annotation found for " + type.getSimpleName(), e.getMessage());
            // A failure throws with the simple class name in its message and is not cached.
            assertFalse(NavigatorNames.cache.containsKey(type));
        }
    }
}
