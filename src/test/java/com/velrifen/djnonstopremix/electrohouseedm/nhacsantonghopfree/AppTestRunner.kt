package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree

import musicapi.MusicApiServer
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method
import java.util.concurrent.ThreadPoolExecutor

/**
 * Does the host's part, as Android would: installs the manifest's content providers (the
 * lifecycle-process initializer) in a fresh process, and sends both music hosts through the JVM proxy settings to the
 * stand-in server in stubs/.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    private lateinit var sandbox: AndroidSandbox

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        this.sandbox = sandbox as AndroidSandbox
        val environment = sandbox.testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType)
            .invoke(environment, true)
        // Each test is a new process: the lifecycle dispatcher's once-per-process flag starts unset.
        val dispatcher = sandbox.robolectricClassLoader.loadClass("androidx.lifecycle.LifecycleDispatcher")
        val initialized = dispatcher.getDeclaredField("sInitialized").apply { isAccessible = true }
        (initialized.get(null) as java.util.concurrent.atomic.AtomicBoolean).set(false)
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", server.port().toString())
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    /**
     * Background work a test leaves running (the player's thumbnail loads, AsyncTasks) ends and is
     * delivered on the main looper while this test's app still exists, not in the next test's start.
     */
    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        val loader = sandbox.robolectricClassLoader
        val tasks = loader.loadClass("android.os.AsyncTask").getField("THREAD_POOL_EXECUTOR").get(null) as ThreadPoolExecutor
        val end = System.currentTimeMillis() + 10_000
        while (tasks.activeCount > 0 && System.currentTimeMillis() < end) Thread.sleep(10)
        loader.loadClass("org.robolectric.shadows.ShadowLooper").getMethod("idleMainLooper").invoke(null)
        super.afterTest(method, bootstrappedMethod)
    }

    companion object {
        val server: MusicApiServer by lazy { MusicApiServer.start(0) }
    }
}
