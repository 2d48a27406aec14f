package com.valnonor.labs.secretbook;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.valnonor.labs.secretbook.api.clients.RestClient;
import com.valnonor.labs.secretbook.model.Setting;
import com.valnonor.labs.secretbook.model.User;
import com.valnonor.labs.secretbook.utils.Constants;
import com.valnonor.labs.secretbook.utils.LocalStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import standin.StandInServer;

/** Base of the app's tests: a fresh stand-in server per test, the app's base-URL setting pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected StandInServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        app = RuntimeEnvironment.getApplication();
        pointAt(server.port());
        Field instance = LocalStorage.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        for (Field f : Constants.class.getFields()) {
            if (f.getType() == boolean.class) f.setBoolean(null, false);
        }
    }

    /** Lets the loaders this test started (Home's reminder count) finish inside it, then stops the server. */
    @After
    public void stopServer() throws Exception {
        waitForLoaders();
        server.stop();
    }

    /** Points the app's base-URL setting at a port of this machine. */
    protected void pointAt(int port) {
        app.getSharedPreferences("Server", Context.MODE_PRIVATE).edit()
                .putString("base_url", "http://127.0.0.1:" + port + "/").commit();
    }

    /** A port of this machine on which nothing listens. */
    protected int closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Registers a user on the stand-in and logs them in, as LoginActivity stores it. */
    protected User signIn(String name, String email, String mobile, String secretCode) throws Exception {
        User u = new User();
        u.setName(name);
        u.setEmail(email);
        u.setMobile(mobile);
        u.setPassword("secret");
        RestClient.getRestService(app).register(u).execute();
        User user = RestClient.getRestService(app).login(u).execute().body().getUser();
        if (secretCode != null) {
            user.setSecretCode(secretCode);
            user = RestClient.getRestService(app).updateSecretCode(user.getApi_key(), user.getId(), user).execute().body().getUser();
        }
        LocalStorage.getInstance(app).setUserLogin(new Gson().toJson(user));
        return user;
    }

    /** Stores the settings with the given pin lock and all tags on, card data shown. */
    protected void pinLock(boolean on) {
        LocalStorage.getInstance(app).setUserSettings(new Gson().toJson(new Setting(false, true, on, true, true, true, true, true)));
    }

    /** The intent with which the activity started the given class, or null. */
    protected Intent started(Activity activity, Class<?> target) {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) return next;
        }
        return null;
    }

    /** Runs the cursor loaders started so far (Home's reminder count) and delivers their results. */
    protected void waitForLoaders() throws Exception {
        Field f = Class.forName("androidx.loader.content.ModernAsyncTask").getField("THREAD_POOL_EXECUTOR");
        f.setAccessible(true);
        ThreadPoolExecutor loaders = (ThreadPoolExecutor) f.get(null);
        waitFor(() -> loaders.getActiveCount() == 0 && loaders.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets every request sent so far be answered, then runs the answers on the main thread. */
    protected void waitForAnswers() throws Exception {
        Object handler = Proxy.getInvocationHandler(RestClient.getRestService(app));
        Retrofit retrofit = null;
        for (Field f : handler.getClass().getDeclaredFields()) {
            f.setAccessible(true);
            if (f.getType() == Retrofit.class) retrofit = (Retrofit) f.get(handler);
        }
        Dispatcher calls = ((OkHttpClient) retrofit.callFactory()).dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
