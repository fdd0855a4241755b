// Stand-in for the media library's session service: a Service that gives its session to the
// controllers of this process. A created service connects the controllers waiting for its name.
package androidx.media3.session

import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import unnamed.ControllerImpl
import unnamed.ControllerInfo
import unnamed.MediaPlayerImpl

abstract class MediaSessionService : Service() {
    abstract fun onGetSession(controllerInfo: ControllerInfo): MediaPlayerImpl?

    override fun onCreate() {
        super.onCreate()
        val name = ComponentName(this, javaClass)
        services[name] = this
        waiting.remove(name)?.forEach { if (sameApp(it)) it.connect(this) }
    }

    override fun onBind(intent: Intent?): IBinder? = Binder()

    override fun onDestroy() {
        services.values.remove(this)
        super.onDestroy()
    }

    // Robolectric keeps statics between tests but gives each test a new Application: a service or
    // controller left by an earlier test is not matched.
    private fun sameApp(controller: ControllerImpl) = controller.context.applicationContext === application

    companion object {
        private val services = HashMap<ComponentName, MediaSessionService>()
        private val waiting = HashMap<ComponentName, MutableList<ControllerImpl>>()

        // Connects the controller to the running service of that name, or to it once created.
        @JvmStatic
        fun connect(name: ComponentName, controller: ControllerImpl) {
            val service = services[name]
            if (service != null && service.sameApp(controller)) controller.connect(service) else await(name, controller)
        }

        @JvmStatic
        fun await(name: ComponentName, controller: ControllerImpl) {
            waiting.getOrPut(name) { ArrayList() }.add(controller)
        }
    }
}
