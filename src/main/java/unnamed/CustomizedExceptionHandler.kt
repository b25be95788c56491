package unnamed

import android.os.Environment
import java.io.File
import java.io.PrintWriter

/**
 * Writes the stack trace of an uncaught exception to a file in [localPath] on the external storage,
 * then hands the exception on to the handler that was installed before, so it is handled as before.
 */
class CustomizedExceptionHandler(val localPath: String) : Thread.UncaughtExceptionHandler {
    val defaultHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        try {
            val dir = File(Environment.getExternalStorageDirectory(), localPath)
            dir.mkdirs()
            PrintWriter(File(dir, "stacktrace_" + System.currentTimeMillis() + ".txt")).use { ex.printStackTrace(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        defaultHandler?.uncaughtException(thread, ex)
    }
}
