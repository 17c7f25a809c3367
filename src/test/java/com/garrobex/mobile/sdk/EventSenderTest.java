/*
 * Drives EventSender and Dispatcher against the server, then checks the request log and the
 * handler calls after idling the main looper. A full URL is expected to go out as given, and a
 * base and a path to be joined with a slash. A successful dispatch is expected to pass its body to
 * the ResponseHandler. A failed one is expected to reach the ErrorHandler as an Event holding the
 * URL and the exception.
 */
package com.garrobex.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adserver.AdServer;

/** Pixels sent through EventSender and Dispatcher to the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EventSenderTest {

    @Rule
    public final AdServerRule server = new AdServerRule();
    private final String base = server.base;

    @Test
    public void sendsRawUrlAndBasePlusPath() {
        EventSender sender = new EventSender(new Dispatcher(base + "/event"));
        sender.send(base + "/pixel/impression?ad=inline-1");
        sender.send(base + "/pixel", "trk/display.gif?app_id=kids&w=640");
        // An empty path is expected to send no request, since the received list holds only the two
        // requests above.
        sender.send(base + "/pixel", "");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("GET /pixel/impression?ad=inline-1", "GET /pixel/trk/display.gif?app_id=kids&w=640"),
                AdServer.received());
    }

    @Test
    public void failureGoesToTheErrorHandler() {
        List<String> answers = new ArrayList<>();
        List<Event> failures = new ArrayList<>();
        ResponseHandler<Void> responseHandler = response -> {
            answers.add(response);
            return null;
        };
        ErrorHandler<Void> errorHandler = new ErrorHandler<Void>() {
            @Override public void onEvent(Void data) {}
            @Override public void onEvent(Event event) {
                failures.add(event);
            }
        };
        Dispatcher dispatcher = new Dispatcher(base + "/event");
        dispatcher.dispatch(base + "/pixel/start", responseHandler, errorHandler);
        dispatcher.dispatch(base + "/vast/missing.xml", responseHandler, errorHandler);
        shadowOf(Looper.getMainLooper()).idle();

        // The pixel's empty body arrives as one empty string. The missing document's failure never
        // reaches the response handler, only the error handler.
        assertEquals(Arrays.asList(""), answers);
        assertEquals(1, failures.size());
        assertEquals(base + "/vast/missing.xml", failures.get(0).url);
        assertTrue(failures.get(0).error instanceof FileNotFoundException);
    }
}
