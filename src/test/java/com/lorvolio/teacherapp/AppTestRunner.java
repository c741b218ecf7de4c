package com.lorvolio.teacherapp;

import com.lorvolio.schoolserver.SchoolServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs the app as the host would: one school-server stand-in for the whole JVM, which the native-lib
 * stand-in hands to the app as its base URL. NDKFiles, the server and this runner (which holds it)
 * stay in the JVM's own class loader, so the native library is loaded once and every sandbox talks
 * to the same server. As on a device, Retrofit answers the app's calls on the main thread.
 */
public class AppTestRunner extends RobolectricTestRunner {

    /**
     * Static in a class the sandboxes do not reload, so the whole JVM shares one server.
     */
    private static SchoolServer server;

    /**
     * synchronized so two first calls at once still start only one server.
     */
    public static synchronized SchoolServer server() {
        if (server == null) {
            server = SchoolServer.start();
            // Set before any test builds the app's client, which takes its base URL from here.
            System.setProperty("teacherapp.baseUrl", server.baseUrl());
        }
        return server;
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // Retrofit picks its platform by the VM name: on Android it hands call results to the main
        // thread, as the app's callbacks expect (they touch views).
        System.setProperty("java.vm.name", "Dalvik");
        // Starts the server when the runner is built, before the first sandbox asks for it.
        server();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // These classes come from the JVM's own loader rather than each sandbox. Gson is shared
        // too, so the JsonObjects of the server and of the tests are the same class.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("com.lorvolio.teacherapp.retrofit.NDKFiles")
                .doNotAcquireClass("com.lorvolio.teacherapp.AppTestRunner")
                .doNotAcquirePackage("com.lorvolio.schoolserver")
                .doNotAcquirePackage("com.google.gson")
                .build();
    }
}
