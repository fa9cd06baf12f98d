/*
 * Calls three helpers directly and checks what they produce: JsonTask against a local HTTP server,
 * contactSupport on a launched editor with and without an email app registered, and ReminderBase's
 * day-selection parsing.
 */
package com.alsatix.notesonlypro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.alsatix.notesonlypro.activity.NoteEditorActivity;
import com.alsatix.notesonlypro.base.ReminderBase;
import com.alsatix.notesonlypro.listener.TaskListener;
import com.alsatix.notesonlypro.utils.JsonTask;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Public calls that nothing in the app calls yet. */
public class PublicCallsTest extends AppTestBase {

    @Test
    public void jsonTaskFetchesAUrlsTextAndHandsNullOnFailure() throws Exception {
        // Port 0 on the loopback address lets the system choose a free port, which is then read
        // back to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/config.json", exchange -> {
            // The body is split over lines, yet the expected result {"version":11} has no
            // newlines, so the task's result drops the line breaks it reads.
            byte[] body = "{\"version\":\n11}\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        List<String> results = new ArrayList<>();
        TaskListener listener = new TaskListener() {
            public void taskStarted() {}
            public void doInBackground(String restorableData) {}
            public void taskCompleted(String message) { results.add(message); }
        };
        try {
            // Each task finishes asynchronously, so the test waits for its result before starting
            // the next; the order of results thus matches the order of URLs.
            new JsonTask(listener).execute(base + "/config.json");
            waitFor(() -> results.size() == 1);
            // No context serves /missing.json, so the server answers with an error status and the
            // listener gets null.
            new JsonTask(listener).execute(base + "/missing.json");
            waitFor(() -> results.size() == 2);
        } finally {
            // Stopped in finally so a failed wait does not leave the port bound.
            server.stop(0);
        }
        assertEquals("{\"version\":11}", results.get(0));
        assertNull(results.get(1));
    }

    @Test
    public void contactSupportSendsAMailOnlyWhenAnEmailAppIsThere() {
        NoteEditorActivity activity = launch(NoteEditorActivity.class, null).get();
        activity.contactSupport("Help", "It works");
        // With nothing able to handle a mailto SENDTO intent, nothing is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.example";
        mailApp.activityInfo.name = "mail.example.Compose";
        // Registering a handler for this intent makes it resolvable. The mail then carries the
        // support address, the subject with " : " and the package name appended, and the body as
        // given.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        activity.contactSupport("Help", "It works");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{"support@company.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Help : com.alsatix.notesonlypro", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It works", mail.getStringExtra(Intent.EXTRA_TEXT));

        assertEquals("https://alsatix.com", activity.getBaseUrl());
    }

    @Test
    public void daySelectionDigitsMarkTheirDays() {
        // Digits 5, 1 and 3 leave positions 1, 3 and 5 as their own index, and the other positions
        // 2, 4, 6 and 7 come back negated; index 0 stays 0 either way.
        assertArrayEquals(new int[]{0, 1, -2, 3, -4, 5, -6, -7}, ReminderBase.retrieveDaySelectionArray("513"));
        // A string of "0" marks no day, giving the same array as a fresh selection.
        assertArrayEquals(ReminderBase.newDaySelectionArray(), ReminderBase.retrieveDaySelectionArray("0"));
    }
}
