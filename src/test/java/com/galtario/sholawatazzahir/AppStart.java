/*
 * Serves files from stubs/data over a JDK HttpServer. JSON files are served with the default host
 * and port replaced by the chosen address, so links inside them point back at this server; other
 * files are served as raw bytes, and missing paths get 404. The database JSON gets the same
 * rewrite and goes to a temporary file. Then each activity the previous one starts is built from
 * its exact intent and printed.
 */
package com.galtario.sholawatazzahir;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtario.sholawatazzahir.Activity.StartActivity;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start, not a test: launches the app in its host, Robolectric, as the launcher intent would,
 * with the database stand-in's file and the sample server JSON of stubs/data served on the address
 * that -Dapp.server names (default 127.0.0.1:8765). It follows the app from the splash to About
 * and, through Next, to MainActivity, and prints what each screen shows.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // serve splits this value at ':' into a host and a numeric port.
        String address = System.getProperty("app.server", "127.0.0.1:8765");
        HttpServer server = serve(address);
        File database = File.createTempFile("database", ".json");
        Files.writeString(database.toPath(), read("database.json", address));
        // Publishes the temporary file's path through the property the app reads for its database
        // file, before any activity starts.
        System.setProperty("firebase.database.file", database.getPath());
        // Android creates the manifest's content providers when the app starts.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // finally stops the server even when an activity fails, so the port is freed.
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName("com.galtario.sholawatazzahir", StartActivity.class.getName());
            Activity splash = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
            print(splash);
            Activity about = follow(splash);
            about.findViewById(R.id.btnNext).performClick();
            follow(about);
        } finally {
            server.stop(0);
        }
    }

    /** Waits, as the user would, for the activity to start the next one, then starts and shows it. */
    private static Activity follow(Activity from) throws Exception {
        Intent next = null;
        // Polls up to 200 times, about 10 s of real time. Each round sleeps 50 ms so background
        // network work can progress, then idles the looper 100 ms so posted timers run.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = shadowOf(from).getNextStartedActivity();
        }
        // If nothing started within the polls, next is still null and this line throws
        // NullPointerException, ending the run.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // Builds the next activity with the same intent that was started, so its extras reach it.
        Activity activity = Robolectric.buildActivity(type, next).setup().get();
        print(activity);
        return activity;
    }

    private static void print(Activity activity) {
        // Idling a second first lets delayed UI work settle before the texts are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        System.out.println("== " + activity.getClass().getSimpleName());
        texts(activity.getWindow().getDecorView(), "   ");
        // Only the most recent dialog is printed, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   [dialog]");
            texts(dialog.getWindow().getDecorView(), "     ");
        }
    }

    private static void texts(View view, String indent) {
        // A view that is not VISIBLE skips its whole subtree, so hidden children are never
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private static String read(String name, String address) throws IOException {
        // The path is relative to the working directory, so the run has to start from the project
        // root.
        return Files.readString(new File("stubs/data", name).toPath()).replace("127.0.0.1:8765", address);
    }

    private static HttpServer serve(String address) throws Exception {
        String[] hostPort = address.split(":");
        HttpServer server = HttpServer.create(new InetSocketAddress(hostPort[0], Integer.parseInt(hostPort[1])), 0);
        server.createContext("/", exchange -> {
            // The request path is resolved under the data directory; a directory or missing file
            // gets 404 with a body length of -1, which sends no body.
            File file = new File("stubs/data", exchange.getRequestURI().getPath());
            byte[] body = !file.isFile() ? null : file.getName().endsWith(".json")
                    ? read(file.getName(), address).getBytes() : Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        return server;
    }
}
