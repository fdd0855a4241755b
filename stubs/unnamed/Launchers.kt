// Stand-ins for the activity-result runtime (ActivityResultRegistry, the RequestPermission contract
// and rememberLauncherForActivityResult's pieces).
package unnamed

import android.app.Activity
import android.content.pm.PackageManager
import java.util.UUID

class KeyInitializer(tag: Byte) : () -> Any? {
    override fun invoke(): Any = UUID.randomUUID().toString()
}

// The RequestPermission contract: the input is a permission name, the result a Boolean.
class ContractLambda(tag: Byte) {
    fun launch(activity: Activity, requestCode: Int, input: Any?) =
        activity.requestPermissions(arrayOf(input as String), requestCode)

    fun parseResult(grantResults: IntArray): Any =
        grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
}

class LauncherHolder {
    @JvmField var launcher: ResultRegistry.Launcher? = null
}

class ManagedLauncher(private val holder: LauncherHolder) {
    fun launch(input: Any?) {
        (holder.launcher ?: throw IllegalStateException("Launcher has not been initialized")).launch(input)
    }
}

// Results come back through the activity's onRequestPermissionsResult, by request code.
class ResultRegistry(private val activity: Activity) {
    private val codes = HashMap<String, Int>()
    private val launchers = HashMap<Int, Launcher>()

    fun register(key: String, contract: ContractLambda, callback: (Any?) -> Any?): Launcher {
        // Request codes count up from 1 for each new key, and a key keeps its code after
        // unregister; ActivityResultRegistry instead picks random codes and drops the key on
        // unregister.
        val code = codes.getOrPut(key) { codes.size + 1 }
        return Launcher(code, contract, callback).also { launchers[code] = it }
    }

    fun dispatchResult(requestCode: Int, grantResults: IntArray) {
        val launcher = launchers[requestCode] ?: return
        launcher.callback.invoke(launcher.contract.parseResult(grantResults))
    }

    inner class Launcher(private val code: Int, val contract: ContractLambda, val callback: (Any?) -> Any?) {
        fun launch(input: Any?) = contract.launch(activity, code, input)

        fun unregister() {
            if (launchers[code] === this) launchers.remove(code)
        }
    }
}
