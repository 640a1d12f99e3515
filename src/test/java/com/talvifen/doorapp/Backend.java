package com.talvifen.doorapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The back-end stand-in of stubs/server, started once for the whole run, and the waiting its answers need.
 */
public final class Backend {

    private static final BlockingQueue<String> output = new LinkedBlockingQueue<>();
    private static Process process;

    public static synchronized void start() throws Exception {
        if (process != null) return;
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/BackendServer.java")
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        Thread thread = new Thread(() -> reader.lines().forEach(output::add));
        thread.setDaemon(true);
        thread.start();
        nextLine("BackendServer listening");
    }

    /**
     * @return the last code the server sent to phone by "SMS"
     */
    public static String smsCode(String phone) throws Exception {
        return nextLine("SMS " + phone + " ").split(" ")[2];
    }

    private static String nextLine(String prefix) throws Exception {
        for (String line; (line = output.poll(30, TimeUnit.SECONDS)) != null; ) {
            if (line.startsWith(prefix)) return line;
        }
        throw new AssertionError("the back-end stand-in printed no " + prefix);
    }

    public static String newPhone() {
        return "139" + (10000000 + new Random().nextInt(90000000));
    }

    /**
     * Runs the main looper's due tasks until condition holds (answers arrive from other threads).
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
