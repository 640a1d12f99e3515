package com.talvifen.doorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.talvifen.doorapp.http.HttpService;
import com.talvifen.doorapp.http.service.HttpCommonServiceRx;
import com.talvifen.doorapp.view.CordovaBaseActivity;
import com.talvifen.doorapp.view.homepage.LoginActivity;
import com.talvifen.library.util.SPManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The back-end stand-in of stubs/server, started once for the whole run; accounts on it; the waiting its answers
 * need; taps and typing.
 */
public final class TestSupport {

    /**
     * Every line the server prints, in order. nextLine removes the lines it skips, so a later
     * search never sees them.
     */
    private static final BlockingQueue<String> output = new LinkedBlockingQueue<>();
    private static Process process;

    /**
     * Starts the back-end stand-in once, and grants the app its storage permission, as most users do.
     */
    public static synchronized void start() throws Exception {
        // The permission is granted on every call; the server is started only on the first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (process != null) return;
        // Runs the server's single source file with this JVM's own java launcher, by a path
        // relative to the working directory.
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/BackendServer.java")
                .redirectErrorStream(true).start();
        // The server is killed when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        // A daemon reader, so it never keeps the JVM alive; it only fills the queue.
        Thread thread = new Thread(() -> reader.lines().forEach(output::add));
        thread.setDaemon(true);
        thread.start();
        // Blocks until the server reports it is listening.
        nextLine("BackendServer listening");
    }

    /**
     * @return the last code the server sent to phone by "SMS"
     */
    public static String smsCode(String phone) throws Exception {
        // The trailing space keeps a longer number that starts the same from matching. The code is
        // the third field: "SMS 13912345678 123456" gives "123456".
        return nextLine("SMS " + phone + " ").split(" ")[2];
    }

    private static String nextLine(String prefix) throws Exception {
        // The 30 s limit applies to each line, not to the whole search.
        for (String line; (line = output.poll(30, TimeUnit.SECONDS)) != null; ) {
            if (line.startsWith(prefix)) return line;
        }
        throw new AssertionError("the back-end stand-in printed no " + prefix);
    }

    public static String newPhone() {
        // "139" plus 10000000..99999999 gives an 11-digit number from 13910000000 to 13999999999.
        return "139" + (10000000 + new Random().nextInt(90000000));
    }

    /**
     * Runs the main looper's due tasks until condition holds (answers arrive from other threads).
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Fails after 15 s of real time, checking every 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper for ms of real time, so that answers that would come have come.
     */
    public static void idleFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs whatever the click posted to the main looper.
        idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Starts the login screen as later starts do, the guide having been seen at the first.
     */
    public static LoginActivity startLogin() {
        SPManager.getInstance(RuntimeEnvironment.getApplication()).put("LoadingCount", 1);
        return Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
    }

    /**
     * Logs in on the login form, as a user would; the app then stores the user for auto-login.
     */
    public static void logIn(String phone, String password) throws InterruptedException {
        LoginActivity activity = startLogin();
        type(activity, R.id.etUserName, phone);
        type(activity, R.id.etPassword, password);
        click(activity, R.id.btnLogin);
        // The login screen finishes only after a successful login.
        waitUntil(activity::isFinishing);
        // Takes the started activity off the queue, so later checks do not see it.
        shadowOf(activity).getNextStartedActivity();
    }

    /**
     * @return the answer's text, or null for a refusal
     */
    public static String send(Call<ResponseBody> call) throws Exception {
        Response<ResponseBody> response = call.execute();
        // A non-2xx answer gives null. The body can be read only once.
        return response.isSuccessful() ? response.body().string() : null;
    }

    public static HttpCommonServiceRx service() {
        return HttpService.getInstance().getRxGsonRetrofit().create(HttpCommonServiceRx.class);
    }

    /**
     * Registers phone on the server and gives it a login password, as another device would.
     */
    public static void signUp(String phone, String password) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("mobiles", phone);
        // Order matters: smsCode reads the line printed for this request, and registering needs
        // that code. The map keeps "mobiles" for the later calls.
        send(service().getSecurityCode(params));
        params.put("phoneNumber", phone);
        params.put("code", smsCode(phone));
        Map<String, String> headers = new HashMap<>();
        String answer = send(service().doRegister(params, headers));
        // The token from registering goes on the completion request.
        headers.put("token", new JSONObject(answer).getJSONObject("data").getString("token"));
        params.put("name", "用户" + phone);
        params.put("password", password);
        send(service().doCompleteUserInfo(params, headers));
    }

    /**
     * Logs in from another device, which voids this device's token.
     *
     * @return the answer, or null when refused
     */
    public static String logInElsewhere(String phone, String password) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("account", phone);
        params.put("password", password);
        // Empty headers, as from a device with no token.
        return send(service().doLogin(params, new HashMap<>()));
    }

    /**
     * Checks that intent opens the local H5 app on route ("" for its home page).
     */
    public static void assertHome(Intent intent, String route) {
        assertEquals(CordovaBaseActivity.class.getName(), intent.getComponent().getClassName());
        // On failure the url itself is the message. Route "" must end with "www/index.html".
        assertTrue(intent.getStringExtra("url"), intent.getStringExtra("url").endsWith("www/index.html" + route));
    }
}
