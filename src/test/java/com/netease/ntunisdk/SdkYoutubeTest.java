/*
 * Tests how SdkYoutube's extendFunc handles getYoutubeRtmp and updateLiveInfo, using a
 * YoutubeApiServer that serves a temporary JSON store. Each test builds a fresh Activity and SDK,
 * and may ready the device with Play services, an account and a granted token. It then calls
 * extendFunc and settles the looper and background work before asserting. Answers reach the
 * listener set on SdkMgr and are parsed into answers, while the server's access log records which
 * API requests were made. Tests that skip readyDevice walk the guard, Play services, sign-in and
 * consent paths. They read the request codes of started screens and reply through
 * sdkOnActivityResult.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.youtubeapi.YoutubeApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkYoutubeTest {
    private static final String GET_RTMP = "{'methodId':'getYoutubeRtmp'}";
    /**
     * Only b1 is the default broadcast, so a lookup must pick it and its bound stream s1 rather
     * than the first entry.
     */
    private static final String BROADCASTS = "'liveBroadcasts':["
            + "{'id':'b0','snippet':{'isDefaultBroadcast':false},'contentDetails':{'boundStreamId':'s0'}},"
            + "{'id':'b1','snippet':{'isDefaultBroadcast':true},'contentDetails':{'boundStreamId':'s1'}}]";
    private static final String STREAMS = "'liveStreams':["
            + "{'id':'s0','cdn':{'ingestionInfo':{'ingestionAddress':'rtmp://b/0','streamName':'k0'}}},"
            + "{'id':'s1','cdn':{'ingestionInfo':{'ingestionAddress':'rtmp://a/live','streamName':'k1'}}}]";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Holds every extendFunc answer in arrival order; onlyAnswer requires exactly one.
     */
    private final List<JSONObject> answers = new ArrayList<>();
    /**
     * Filled by the server through an autoflushing PrintStream, so a test can read the requests
     * right after settle.
     */
    private final ByteArrayOutputStream accessLog = new ByteArrayOutputStream();
    private Activity activity;
    private ShadowActivity shadowActivity;
    private SdkYoutube sdk;
    private YoutubeApiServer server;

    @Before
    public void setUp() {
        // Must come before the SDK is built, so that settle counts its AsyncTasks.
        AndroidHost.trackBackgroundWork();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowActivity = shadowOf(activity);
        SdkMgr.getInst().setExtendFuncListener(json -> answers.add(parse(json)));
        // Cleared so that a URL or name set before this test cannot satisfy its assertions.
        for (String prop : new String[] {"YOUTUBE_STREAM_URL", "YOUTUBE_WATCH_URL", "USERINFO_NAME"}) {
            SdkMgr.getInst().setPropStr(prop, null);
        }
        sdk = new SdkYoutube(activity);
        // A null listener is passed because these tests check answers and props, not init's code.
        sdk.init(null);
    }

    @After
    public void tearDown() {
        // Null in tests that never call readyDevice.
        if (server != null) {
            server.stop();
        }
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            // A malformed answer fails the test with its text as the message.
            throw new AssertionError(json, e);
        }
    }

    /** Play services, a signed-in account with a granted token, and the server on this store. */
    private void readyDevice(String store) throws Exception {
        // The token is stored for this account and YOUTUBE_SCOPE, so a token lookup for that pair
        // finds it without a consent screen.
        AndroidHost.installPlayServices(activity);
        AndroidHost.addGoogleAccount(activity, "me@example.com");
        AndroidHost.grantToken(activity, "me@example.com", AndroidHost.YOUTUBE_SCOPE);
        File file = tmp.newFile("store.json");
        Files.write(file.toPath(), store.getBytes(StandardCharsets.UTF_8));
        // The server logs into accessLog and is stopped in tearDown.
        server = new YoutubeApiServer(file, new PrintStream(accessLog, true, "UTF-8"));
    }

    private void call(String json) throws InterruptedException {
        sdk.extendFunc(json);
        // Settling first makes the answer, dialogs and started screens visible to the assertions
        // that follow.
        AndroidHost.settle();
    }

    private JSONObject onlyAnswer() {
        // The list's text is the failure message, so extra or missing answers show up in it.
        assertEquals(answers.toString(), 1, answers.size());
        return answers.get(0);
    }

    @Test
    public void initReportsSuccess() {
        // Starts at -1, so a callback that never ran fails the first assertion.
        int[] code = {-1};
        new SdkYoutube(activity).init(c -> code[0] = c);
        assertEquals(0, code[0]);
        // The callback adds one, so reaching 1 shows init reported 0 again for a context with
        // another package name.
        new SdkYoutube(new ContextWrapper(activity) {
            @Override
            public String getPackageName() {
                return "com.example.other";
            }
        }).init(c -> code[0] = c + 1);
        assertEquals(1, code[0]);
    }

    @Test
    public void getYoutubeRtmpAnswersTheDefaultBroadcastsStream() throws Exception {
        readyDevice("{" + BROADCASTS + "," + STREAMS + "}");
        call(GET_RTMP);
        JSONObject answer = onlyAnswer();
        assertTrue(answer.getBoolean("result"));
        assertEquals("rtmp://a/live/k1", answer.getString("url"));
        // The watch URL ends with the default broadcast's id, b1.
        assertEquals("https://www.youtube.com/watch?v=b1", answer.getString("watch"));
        assertEquals("success", answer.getString("message"));
        assertEquals("rtmp://a/live/k1", SdkMgr.getInst().getPropStr("YOUTUBE_STREAM_URL"));
        assertEquals("https://www.youtube.com/watch?v=b1", SdkMgr.getInst().getPropStr("YOUTUBE_WATCH_URL"));
    }

    @Test
    public void updateLiveInfoLooksUpQuietly() throws Exception {
        readyDevice("{" + BROADCASTS + "," + STREAMS + "}");
        SdkMgr.getInst().setPropStr("YOUTUBE_STREAM_URL", "before");
        call("{'methodId':'updateLiveInfo'}");
        // updateLiveInfo sends no answer and leaves YOUTUBE_STREAM_URL as it was. The log still
        // shows that a liveStreams request went out.
        assertTrue(answers.isEmpty());
        assertTrue(accessLog.toString("UTF-8").contains("/youtube/v3/liveStreams?"));
        assertEquals("before", SdkMgr.getInst().getPropStr("YOUTUBE_STREAM_URL"));
    }

    @Test
    public void streamTitleIsTheUserAgent() throws Exception {
        readyDevice("{" + BROADCASTS + "," + STREAMS + "}");
        SdkMgr.getInst().setPropStr("USERINFO_NAME", "Hero");
        call(GET_RTMP);
        // The log is used as the failure message; USERINFO_NAME appears in the request inside the
        // parentheses.
        assertTrue(accessLog.toString("UTF-8"), accessLog.toString("UTF-8").contains(" My Game Live Broadcast(Hero)"));
    }

    @Test
    public void noPersistentBroadcastShowsTheDialogAndFails() throws Exception {
        // The only broadcast has an empty snippet and no contentDetails, so there is no default
        // persistent broadcast.
        readyDevice("{'liveBroadcasts':[{'id':'b0','snippet':{}}]," + STREAMS + "}");
        call(GET_RTMP);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        JSONObject answer = onlyAnswer();
        assertFalse(answer.getBoolean("result"));
        assertEquals("not found default persistent broadcast", answer.getString("reason"));
        assertEquals("https://www.youtube.com/live_dashboard", answer.getString("extendedHelp"));
    }

    @Test
    public void missingBoundStreamFails() throws Exception {
        // The default broadcast points at s1, but the store holds no streams.
        readyDevice("{" + BROADCASTS + ",'liveStreams':[]}");
        call(GET_RTMP);
        JSONObject answer = onlyAnswer();
        assertFalse(answer.getBoolean("result"));
        assertEquals("not found default bound stream", answer.getString("message"));
    }

    @Test
    public void aStreamWithoutCdnFails() throws Exception {
        // s1 exists but has no cdn block to build a URL from.
        readyDevice("{" + BROADCASTS + ",'liveStreams':[{'id':'s1'}]}");
        call(GET_RTMP);
        assertFalse(onlyAnswer().getBoolean("result"));
    }

    @Test
    public void apiErrorShowsItsReasonAndOpensTheDashboard() throws Exception {
        // With liveStreamingEnabled false in the store, the request fails. Its reason becomes both
        // the dialog title and the answer's reason.
        readyDevice("{'liveStreamingEnabled':false," + BROADCASTS + "," + STREAMS + "}");
        call(GET_RTMP);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("liveStreamingNotEnabled", shadowOf(dialog).getTitle().toString());
        JSONObject answer = onlyAnswer();
        assertFalse(answer.getBoolean("result"));
        assertEquals("liveStreamingNotEnabled", answer.getString("reason"));
        assertFalse(answer.getString("message").isEmpty());
        assertTrue(answer.getString("extendedHelp").startsWith("https://"));

        // The dialog's positive button opens the dashboard page as a view intent.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AndroidHost.settle();
        Intent page = shadowActivity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.youtube.com/live_dashboard_splash", page.getDataString());
    }

    @Test
    public void guardsAnswerBeforeAnyLookUpAndClearTheUrls() throws Exception {
        // An unknown methodId gets no answer at all.
        call("{'methodId':'somethingElse'}");
        assertTrue(answers.isEmpty());

        SdkMgr.getInst().setPropStr("YOUTUBE_STREAM_URL", "rtmp://old");
        SdkMgr.getInst().setPropStr("YOUTUBE_WATCH_URL", "https://old");
        // Offline now, and readyDevice was never called, so the network guard answers before any
        // Play services check.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        call(GET_RTMP);
        assertEquals("network error", onlyAnswer().getString("message"));
        // The failed call clears both URL props that were set just above.
        assertNull(SdkMgr.getInst().getPropStr("YOUTUBE_STREAM_URL"));
        assertNull(SdkMgr.getInst().getPropStr("YOUTUBE_WATCH_URL"));

        // Called again at once, and this time the rate limit answers.
        call(GET_RTMP);
        assertEquals(2, answers.size());
        JSONObject answer = answers.get(1);
        assertFalse(answer.getBoolean("result"));
        assertEquals("getYoutubeRtmp called too frequently", answer.getString("message"));
    }

    @Test
    public void missingPlayServicesShowsItsDialog() throws Exception {
        // Play services are not installed, so the first call shows a dialog instead of answering.
        call(GET_RTMP);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AndroidHost.settle();
        // The screen started from the dialog's button carries request code 8419.
        assertEquals(8419, shadowActivity.getNextStartedActivityForResult().requestCode);
        assertTrue(answers.isEmpty());

        // Only the cancelled result produces the answer.
        sdk.sdkOnActivityResult(8419, Activity.RESULT_CANCELED, null);
        assertEquals("google play services not exist or invalid", onlyAnswer().getString("message"));
    }

    @Test
    public void installedPlayServicesRetriesOnceAndAsksToSignIn() throws Exception {
        call(GET_RTMP);
        AndroidHost.installPlayServices(activity);
        // There is no settle here, so the retry after RESULT_OK must start the sign-in screen
        // (code 8421) before sdkOnActivityResult returns. Nothing is answered yet.
        sdk.sdkOnActivityResult(8419, Activity.RESULT_OK, null);
        assertEquals(8421, shadowActivity.getNextStartedActivityForResult().requestCode);
        assertTrue(answers.isEmpty());
    }

    @Test
    public void signInCancelledTwiceFails() throws Exception {
        AndroidHost.installPlayServices(activity);
        call(GET_RTMP);
        // The first cancel starts sign-in again with the same code. The second ends the call with
        // a single failure answer.
        for (int i = 0; i < 2; i++) {
            assertEquals(8421, shadowActivity.getNextStartedActivityForResult().requestCode);
            sdk.sdkOnActivityResult(8421, Activity.RESULT_CANCELED, null);
        }
        assertEquals("authorization failure", onlyAnswer().getString("message"));
    }

    @Test
    public void consentIsAskedForAndItsRefusalFails() throws Exception {
        AndroidHost.installPlayServices(activity);
        // There is an account but no granted token, so the call stops at the consent screen, code
        // 8420.
        AndroidHost.addGoogleAccount(activity, "me@example.com");
        call(GET_RTMP);
        ShadowActivity.IntentForResult consent = shadowActivity.getNextStartedActivityForResult();
        assertEquals(8420, consent.requestCode);
        assertTrue(answers.isEmpty());

        // Refusing consent gives the same failure message as a cancelled sign-in.
        sdk.sdkOnActivityResult(8420, Activity.RESULT_CANCELED, null);
        assertEquals("authorization failure", onlyAnswer().getString("message"));
    }
}
