/*
 * Drives the feedback screen against a local FeedbackServer whose address is written into
 * server_url before each test. The screen refuses input that is empty, too short, too long or sent
 * with no network. With a contact, the message and device details are uploaded and the contact is
 * remembered. Without a contact, the message goes to the apps that accept a plain-text
 * ACTION_SEND: straight to the app if there is one, or through a dialog if there are several. Back
 * with unsent text asks for confirmation before closing.
 */
package com.drariza.android.steam.community.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.GridView;

import com.drariza.android.steam.community.AppStart;
import com.drariza.android.steam.community.R;
import com.drariza.android.steam.community.Robo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import feedbackserver.FeedbackServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private static final String MESSAGE = "The second copy of my chat app stops at once.";
    private FeedbackServer server;

    @Before
    public void startServer() throws Exception {
        server = new FeedbackServer(0);
        // server_url is read from the app's preferences, so every upload in the test reaches this
        // server.
        Robo.prefs("contact_store").edit().putString("server_url", "http://localhost:" + server.getPort() + "/").commit();
    }

    @After
    public void stopServer() {
        // The server is stopped after each test, so every test starts with a new server and an
        // empty message list.
        server.stop();
    }

    private static FeedbackActivity open() {
        return Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    private static void write(FeedbackActivity activity, String message, String contact) {
        ((EditText) activity.findViewById(R.id.editor)).setText(message);
        ((EditText) activity.findViewById(R.id.editor_contact)).setText(contact);
    }

    /**
     * With an empty contact, the message takes the share path instead of the upload. The toast is
     * returned because most refusals show up only as a toast.
     */
    private static String send(FeedbackActivity activity, String message) {
        write(activity, message, "");
        activity.findViewById(R.id.btn_send).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The Share activity accepts ACTION_SEND with text/plain. Its DEFAULT category lets an
     * implicit send intent resolve to it, which makes the app a feedback channel.
     */
    private static ComponentName addChannel(String pkg, String label) {
        AppStart.install(pkg, label);
        ComponentName component = new ComponentName(pkg, pkg + ".Share");
        shadowOf(Robo.app().getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // "text/plain" is a valid type, yet the exception is checked, so it is turned into a
            // test failure.
            throw new AssertionError(e);
        }
        shadowOf(Robo.app().getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }

    @Test
    public void emptyShortLongAndOfflineMessagesAreRefused() {
        FeedbackActivity activity = open();
        // A message of only spaces counts as empty.
        assertEquals("Please write your feedback.", send(activity, "   "));
        // "fifteen letters" is 15 characters, and the reply asks for 5 more, which means the
        // minimum is 20.
        assertEquals("Please write 5 more characters.", send(activity, "fifteen letters"));
        // This builds 1001 'x' characters, one past the limit in the message.
        assertEquals("Please keep it under 1000 characters.", send(activity, new String(new char[1001]).replace('\0', 'x')));
        ConnectivityManager cm = (ConnectivityManager) Robo.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline, so the check runs before any upload is tried.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("No network. Please try again later.", send(activity, MESSAGE));
        assertTrue(server.getMessages().isEmpty());
    }

    @Test
    public void aMessageWithAContactReachesTheServerAndTheContactIsKept() throws Exception {
        final FeedbackActivity activity = open();
        write(activity, MESSAGE, "me@example.com");
        activity.findViewById(R.id.btn_send).performClick();
        Robo.waitUntil(() -> activity.isFinishing());
        assertEquals("Thank you for your feedback.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.getMessages().size());
        // The server records each request as its path and JSON body split by a tab. A limit of 2
        // keeps any tabs inside the body together.
        String[] request = server.getMessages().get(0).split("\t", 2);
        assertEquals("/uploadUserFeedback", request[0]);
        JSONObject params = new JSONObject(request[1]);
        assertEquals(MESSAGE, params.getString("message"));
        assertEquals("me@example.com", params.getString("contact"));
        assertTrue(params.getInt("cpu_core") > 0);
        assertTrue(params.getString("screen_resolution").matches("\\d+x\\d+"));

        // A newly opened screen already holds the contact that was sent.
        assertEquals("me@example.com", ((EditText) open().findViewById(R.id.editor_contact)).getText().toString());
    }

    @Test
    public void aRefusedUploadKeepsTheScreenAndAsksBeforeBack() throws Exception {
        // Uploads to the /old/ path are expected to fail, so the screen must show the retry toast
        // and stay open.
        Robo.prefs("contact_store").edit().putString("server_url", "http://localhost:" + server.getPort() + "/old/").commit();
        final FeedbackActivity activity = open();
        write(activity, MESSAGE, "me@example.com");
        activity.findViewById(R.id.btn_send).performClick();
        Robo.waitUntil(() -> "Sending failed. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // After a failed send the text is still unsent, so back asks first instead of closing.
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutAContactTheOnlyChannelTakesTheMessage() {
        // With one channel there is no dialog: the send intent goes straight to that app, and
        // nothing is uploaded.
        ComponentName mail = addChannel("com.example.mail", "Mail");
        send(open(), MESSAGE);
        Intent sent = Robo.nextStarted();
        assertEquals(mail, sent.getComponent());
        assertEquals(MESSAGE, sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(server.getMessages().isEmpty());
    }

    @Test
    public void withoutAContactSeveralChannelsAreOfferedInTheDialog() {
        addChannel("com.example.mail", "Mail");
        ComponentName chat = addChannel("com.example.chat", "Chat");
        send(open(), MESSAGE);
        FeedbackDialog dialog = (FeedbackDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewPager pager = (ViewPager) dialog.findViewById(R.id.view_pager);
        ((FeedbackPagerAdapter) pager.getAdapter()).setItems(FeedbackManager.getInstance().getItems());
        assertEquals(1, pager.getAdapter().getCount());
        GridView page = (GridView) pager.getAdapter().instantiateItem(pager, 0);
        // The order of the two channels on the page is not fixed, so the position is worked out
        // from Chat's component.
        int position = ((FeedbackItem) page.getAdapter().getItem(0)).component.equals(chat) ? 0 : 1;
        page.performItemClick(null, position, position);
        assertFalse(dialog.isShowing());
        assertEquals(chat, Robo.nextStarted().getComponent());
    }

    @Test
    public void backWithUnsentTextAsksFirst() {
        FeedbackActivity activity = open();
        write(activity, MESSAGE, "");
        activity.onBackPressed();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertFalse(activity.isFinishing());
        // The positive button leads to the finish only after the main looper has run.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Robo.idle();
        assertTrue(activity.isFinishing());

        // With no text written, back closes the screen at once.
        FeedbackActivity empty = open();
        empty.onBackPressed();
        assertTrue(empty.isFinishing());
    }
}
