/*
 * Picks a free port and runs StandInServer on it in a child JVM with this classpath. It passes the
 * port to LaunchApp through the standin.port property, runs LaunchApp with JUnitCore, prints any
 * failure traces and exits with 0 or 1.
 */
package com.selnelor;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.io.File;
import java.net.ServerSocket;

/**
 * The start command (mvn -q test-compile exec:exec): starts the server stand-in as a process on
 * this machine, then runs the app under Robolectric (LaunchApp) against it.
 */
public class LaunchMain {

    public static void main(String[] args) throws Exception {
        int port;
        // Port 0 lets the system choose a free port; the socket closes before the server binds
        // that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process server = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "com.selnelor.server.StandInServer", String.valueOf(port)).inheritIO().start();
        int code;
        try {
            System.setProperty("standin.port", String.valueOf(port));
            // Gives the child process time to bind its port before the app's first request.
            Thread.sleep(1500);
            Result result = JUnitCore.runClasses(LaunchApp.class);
            for (Failure failure : result.getFailures()) {
                System.out.println(failure.getTrace());
            }
            System.out.println(result.wasSuccessful() ? "LaunchMain: ok" : "LaunchMain: failed");
            code = result.wasSuccessful() ? 0 : 1;
        } finally {
            // Placed in finally so the child server is stopped even when the run throws.
            server.destroy();
        }
        System.exit(code);
    }
}
