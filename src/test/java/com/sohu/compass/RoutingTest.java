/*
 * Checks the routing stack. A routing event is posted to the statis path with its fields, and
 * moving the app to the background posts the collected stack. The stack rules decide which pushes
 * are accepted and when a report is sent. A push is not blocked while a report waits for the
 * server.
 */
package com.sohu.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sohu.compass.route.RoutingEventAPI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class RoutingTest extends CompassTestBase {

    @Test
    public void routingEventIsPostedAndBackgroundPostsTheStack() throws Exception {
        initCompass();
        // setup drives the activity to resumed, so the later pause and stop send the app to the
        // background.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        Compass.putRoutingEvent("filter", "group", "detail", "open_detail");

        JSONObject event = awaitPost("server_action", "event");
        assertEquals("/plumber/statis/", event.getString("path"));
        assertEquals("detail", event.getString("event_routing"));
        assertEquals("open_detail", event.getString("event_filter"));
        assertEquals("ff", event.getString("event_original"));
        assertEquals(CHANNEL, event.getString("appmeta_channel"));

        // Stopping the only activity adds a bg entry and reports the stack: the pushed detail
        // entry, then bg.
        activity.pause().stop();
        JSONArray stack = awaitPost("server_action", "routing").getJSONArray("routing_stack");
        assertEquals(2, stack.length());
        assertEquals("detail", stack.getJSONObject(0).getString("routing"));
        assertEquals("bg", stack.getJSONObject(1).getString("routing"));
    }

    @Test
    public void stackRules() throws Exception {
        RoutingEventAPI routing = RoutingEventAPI.getInstance();
        // An empty stack accepts only a start entry: page is refused, ef is accepted.
        assertFalse(routing.pushRoutingEvent("", "", "page"));
        assertTrue(routing.pushRoutingEvent("", "", "ef"));
        // One entry is not enough to report: it stays, and the next push builds on it.
        routing.popRoutingAllEvent();
        // More than a second between ef and page gives the page entry a duration of 1.
        Thread.sleep(1100);
        assertTrue(routing.pushRoutingEvent("f", "g", "page"));
        assertTrue(routing.pushRoutingEvent("", "", "bg"));
        // ef after bg is refused.
        assertFalse(routing.pushRoutingEvent("", "", "ef"));
        routing.popRoutingAllEvent();

        // The report holds page and bg; the ef start appears only as page's original and the first
        // half of its edge.
        JSONArray stack = awaitPost("server_action", "routing").getJSONArray("routing_stack");
        assertEquals(2, stack.length());
        JSONObject page = stack.getJSONObject(0);
        assertEquals(1, page.getInt("step"));
        assertEquals("ef", page.getString("original"));
        assertEquals("ef|page", page.getString("edge"));
        assertEquals(1, page.getLong("duration"));
        assertEquals("page|bg", stack.getJSONObject(1).getString("edge"));
        assertEquals(2, stack.getJSONObject(1).getInt("step"));

        // The report cleared the stack, so only ff or ef starts it again.
        assertFalse(routing.pushRoutingEvent("", "", "page"));
        assertTrue(routing.pushRoutingEvent("", "", "ff"));
        // Pushing ff posts no event of its own.
        assertNull(posted("server_action", "event"));

        // While the server holds back its answer to a report, a push still goes through.
        CountDownLatch posting = new CountDownLatch(1);
        CountDownLatch answer = new CountDownLatch(1);
        // Every request now blocks until answer is counted down; posting signals that a request
        // has arrived.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                posting.countDown();
                answer.await();
                return new MockResponse().setBody(reply);
            }
        });
        assertTrue(routing.pushRoutingEvent("", "", "page"));
        routing.popRoutingAllEvent();
        assertTrue(posting.await(5, TimeUnit.SECONDS));
        // The push runs on its own thread with a 2 s limit, so a push stuck behind the pending
        // report fails the test instead of hanging it.
        Thread push = new Thread(() -> routing.pushRoutingEvent("", "", "ff"));
        push.start();
        push.join(2000);
        boolean pushed = !push.isAlive();
        // The server is released before the assertion, so a failure does not leave the request
        // thread blocked.
        answer.countDown();
        assertTrue(pushed);
    }
}
