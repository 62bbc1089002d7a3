package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree

import musicapi.MusicApiServer
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/**
 * Does the host's part, as Android would: installs the manifest's content providers (the
 * lifecycle-process initializer) in a fresh process, and sends both music hosts through the JVM proxy settings to the
 * stand-in server in stubs/.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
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

    companion object {
        val server: MusicApiServer by lazy { MusicApiServer.start(0) }
    }
}
