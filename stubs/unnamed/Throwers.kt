// Stand-ins for the library's merged precondition, message and logging helpers (Guava Preconditions,
// kotlin intrinsics, ads and media loggers): the throwers always throw, the loggers only log.
package unnamed

import android.content.Context
import android.util.Log
import com.google.common.base.Strings

object Errors {
    @JvmStatic fun illegalArgument(message: String?): Nothing = throw IllegalArgumentException(message)
    @JvmStatic fun illegalState(message: String?): Nothing = throw IllegalStateException(message)
    @JvmStatic fun throwIllegalArgument(message: String?): Nothing = illegalArgument(message)
    @JvmStatic fun throwIllegalState(message: String?): Nothing = illegalState(message)
    @JvmStatic fun noWhenBranchMatched(): Nothing = throw NoWhenBranchMatchedException()
}

object Logger {
    @JvmStatic fun illegalArgument(message: String?): Nothing = Errors.illegalArgument(message)
    @JvmStatic fun illegalState(message: String?): Nothing = Errors.illegalState(message)
    @JvmStatic fun fail(message: String?): Nothing = Errors.illegalArgument(message)
    @JvmStatic fun log(message: String?): Nothing = Errors.illegalArgument(message)
    @JvmStatic fun indexOutOfBounds(message: String?): Nothing = throw IndexOutOfBoundsException(message)
    @JvmStatic fun onConcurrentModification(): Nothing = throw ConcurrentModificationException()
    @JvmStatic fun warn(message: String?) { Log.w("Logger", message.toString()) }
}


object ErrorHelpers {
    @JvmStatic fun throwNullPointer(message: String?): Nothing = throw NullPointerException(message)
    @JvmStatic fun throwWithCause(prefix: String, type: Any?, cause: Throwable?): Nothing = throw RuntimeException(prefix + type, cause)
}

object ArgumentChecks { @JvmStatic fun fail(message: String?): Nothing = Errors.illegalArgument(message) }
object StateErrors { fun fail(obj: Any?, message: String): Nothing = throw IllegalStateException(message + obj) }
object IconErrors { fun fail(obj: Any?, message: String): Nothing = throw IllegalStateException(message + obj) }
object UriErrors { fun fail(obj: Any?, message: String): Nothing = throw IllegalStateException(message + obj) }
object CollectionErrors { @JvmStatic fun noSuchElement(): Nothing = throw NoSuchElementException() }

object MathPreconditions {
    @JvmStatic fun checkRoundingUnnecessary(condition: Boolean) {
        if (!condition) throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
    }
}

object Checks {
    @JvmStatic fun checkArgument(expression: Boolean, template: String, value: Long) = CommonUtils.checkArgument(expression, template, value)
}

object Equality {
    @JvmStatic fun areEqual(a: Any?, b: Any?): Boolean = a == b
    @JvmStatic fun equal(a: Any?, b: Any?): Boolean = a == b
}

object StringHelpers { @JvmStatic fun appendTo(builder: StringBuilder, prefix: String, value: Int): String = builder.append(prefix).append(value).toString() }

object AdsLog {
    val level = Log.ERROR
    fun error(message: String) { Log.e("Ads", message) }
    @JvmStatic fun error(message: String, e: Throwable?) { Log.e("Ads", message, e) }
}

// The crash reporter of a context; it only logs here.
object CrashReporter {
    @JvmStatic fun forContext(context: Context): CrashReporter = this
    fun report(source: String, e: Throwable) { Log.e("CrashReport", source, e) }
}
