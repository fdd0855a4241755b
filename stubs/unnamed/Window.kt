// Stand-ins for activity edge-to-edge (enableEdgeToEdge, SystemBarStyle.auto and its dark-mode
// check), the activity-compose default layout params and the ViewTree*Owner lookups.
package unnamed

import android.app.Activity
import android.content.res.Resources
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import org.velmerex.app.R

class DarkModeDetector(tag: Byte) : (Any?) -> Any? {
    override fun invoke(resources: Any?): Any = ((resources as Resources).configuration.uiMode and 0x30) == 0x20
}

class SystemBarStyle(@JvmField val lightScrim: Int, @JvmField val darkScrim: Int, @JvmField val nightMode: Int, @JvmField val detectDarkMode: (Any?) -> Any?)

object EdgeToEdge {
    @JvmStatic
    fun enable(activity: Activity, statusBarStyle: SystemBarStyle, navigationBarStyle: SystemBarStyle) {
        val window = activity.window
        val res = activity.resources
        val statusDark = statusBarStyle.detectDarkMode.invoke(res) as Boolean
        val navDark = navigationBarStyle.detectDarkMode.invoke(res) as Boolean
        window.statusBarColor = if (statusDark) statusBarStyle.darkScrim else statusBarStyle.lightScrim
        window.navigationBarColor = if (navDark) navigationBarStyle.darkScrim else navigationBarStyle.lightScrim
        if (Build.VERSION.SDK_INT >= 30) {
            window.setDecorFitsSystemWindows(false)
            val light = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
            // Both bars take their light or dark appearance from the status-bar style alone, and
            // navDark only picks the navigation bar's scrim. The activity library's
            // enableEdgeToEdge sets each bar's appearance from its own style.
            window.decorView.windowInsetsController?.setSystemBarsAppearance(if (statusDark) 0 else light, light)
        }
        if (Build.VERSION.SDK_INT >= 28) WindowConfigurator().applyWindow(window)
    }
}

object ViewDefaults {
    @JvmField val LAYOUT_PARAMS = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
}

// The nearest tag with this id on the view or its view-tree parents.
internal fun findViewTreeTag(start: View, id: Int): Any? {
    var view: View? = start
    while (view != null) {
        view.getTag(id)?.let { return it }
        view = AppUtils.getViewTreeParent(view) as? View
    }
    return null
}

object ViewTreeLifecycleOwner {
    @JvmStatic fun get(view: View) = findViewTreeTag(view, R.id.view_tree_lifecycle_owner) as LifecycleHolder?
}

object ViewTreeViewModelStoreOwner {
    @JvmStatic fun get(view: View) = findViewTreeTag(view, R.id.view_tree_view_model_store_owner) as ViewModelOwner?
}

object ViewTreeSavedStateRegistryOwner {
    @JvmStatic fun get(view: View) = findViewTreeTag(view, R.id.view_tree_saved_state_registry_owner)
}
