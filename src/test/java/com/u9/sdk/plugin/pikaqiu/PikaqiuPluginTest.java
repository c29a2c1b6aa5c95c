/*
 * Drives the plug-in through U9SDK as a game would and checks both what the game's listener hears
 * and what reaches ChannelInterface, read back from its log lines. Each test starts from the state
 * set in start(): ChannelInterface's static answer fields are reset, the activity is fresh, and
 * U9SDK.init gets a listener that records results as "code msg" strings and collects login
 * results. Channel answers are posted to the main looper, so a test calls idle() after each action
 * before it asserts; an assertion made before idle sees only effects that happen synchronously.
 */
package com.u9.sdk.plugin.pikaqiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;
import com.u9.sdk.IU9SDKListener;
import com.u9.sdk.IUser;
import com.u9.sdk.LoginResult;
import com.u9.sdk.PayParams;
import com.u9.sdk.impl.U9SDK;

import cz.msebera.android.httpclient.Header;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import prj.chameleon.channelapi.ChannelInterface;

/** What the game does with the plug-in, from U9SDK.init on, through the channel stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PikaqiuPluginTest {

    private Activity activity;
    private final List<String> results = new ArrayList<String>();
    private final List<LoginResult> logins = new ArrayList<LoginResult>();

    @Before
    public void start() {
        // These fields are static and outlive a test, so each one is set back here; sessionId
        // holds a space and an ampersand so that the sid's URL encoding shows up.
        ChannelInterface.initCode = 0;
        ChannelInterface.channelId = "ch";
        ChannelInterface.gameChannelId = "gch";
        ChannelInterface.uid = "u1";
        ChannelInterface.sessionId = "s 1&x";
        ChannelInterface.loginCode = 0;
        ChannelInterface.logoutCode = 22;
        ChannelInterface.exitCode = 26;
        ChannelInterface.supportSwitchAccount = true;
        ChannelInterface.paid = false;
        // setup() takes the activity through create, start and resume, so init receives a live
        // activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        init();
        // Runs the init answer that ChannelInterface posted, so each test begins with tpid set and
        // with logins no longer held back.
        idle();
    }

    private void init() {
        // Each call builds new settings and a new user and pay plug-in inside the singleton, with
        // a listener that writes into this test's lists.
        U9SDK.getInstance().init(activity, new IU9SDKListener() {
            public void onResult(int code, String msg) {
                results.add(code + " " + msg);
            }

            public void onLoginResult(LoginResult result) {
                logins.add(result);
            }
        });
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, including answers those tasks post in
        // turn.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static IUser user() {
        return U9SDK.getInstance().getUser();
    }

    /** What the channel stand-in received, a line a call. */
    private static List<String> channelCalls() {
        List<String> calls = new ArrayList<String>();
        // ChannelInterface logs every call under its tag, for example "login" or "onActivityResult
        // 1 2".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ChannelInterface")) {
            calls.add(item.msg);
        }
        return calls;
    }

    private static int count(String call) {
        int n = 0;
        for (String c : channelCalls()) {
            // The match is exact, so lines such as "onLoginRsp ..." do not count as "login".
            if (c.equals(call)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void startTakesTheGameChannelIdOnlyWhenInitSucceeds() {
        // The init from start() has already called ChannelInterface.init with isDebug true, and
        // onCreate.
        assertTrue(channelCalls().containsAll(List.of("init true", "onCreate")));
        assertEquals("gch", U9SDK.getInstance().getSDKParams().tpid);

        // A failing init code leaves the new settings without a tpid, because each init replaces
        // the settings.
        ChannelInterface.initCode = 5;
        init();
        idle();
        assertNull(U9SDK.getInstance().getSDKParams().tpid);
        // While init has failed, a login request does not reach the channel.
        user().login();
        idle();
        assertEquals(0, count("login"));

        ChannelInterface.initCode = 0;
        init();
        idle();
        // No login is asked for after this init, yet the count becomes 1: the request made while
        // init had failed goes to the channel once an init succeeds.
        assertEquals(1, count("login"));
    }

    @Test
    public void lifecycleReachesTheChannel() {
        U9SDK sdk = U9SDK.getInstance();
        sdk.onStart();
        sdk.onResume();
        sdk.onPause();
        sdk.onStop();
        sdk.onRestart();
        sdk.onActivityResult(1, 2, null);
        sdk.onNewIntent(new Intent("game.NEW"));
        sdk.onBackPressed();
        sdk.onDestroy();
        idle();
        List<String> calls = channelCalls();
        assertTrue(calls.containsAll(List.of("onStart", "onResume", "onPause", "onStop", "onRestart",
                "onActivityResult 1 2", "onDestroy")));
        assertTrue(calls.contains("onNewIntent " + new Intent("game.NEW")));
    }

    @Test
    public void loginGivesTheSidAndSettingsOnce() {
        // Code 4 makes the login fail: the game gets result 5 with the channel's code, and no
        // LoginResult.
        ChannelInterface.loginCode = 4;
        user().login();
        idle();
        assertEquals(List.of("5 login failed 4"), results);
        assertTrue(logins.isEmpty());

        ChannelInterface.loginCode = 0;
        user().login();
        idle();
        assertEquals(1, logins.size());
        LoginResult login = logins.get(0);
        // The sid is a form-encoded query, so "s 1&x" becomes "s+1%26x" and the ampersand cannot
        // split the session id into a new pair.
        assertEquals("channel_id=ch&game_channel_id=gch&game_id=YOUR_GAME_ID&uid=u1&session_id=s+1%26x",
                login.getSid());
        assertEquals("pikaqiu", login.getChannel());
        assertEquals("YOUR_GAME_ID", login.getGameId());

        // This third request finds the user already logged in and is not sent: the failed and the
        // successful calls make a count of 2.
        user().login();
        idle();
        assertEquals(2, count("login"));
    }

    @Test
    public void loginWaitsForInitAndNeedsTheNetwork() {
        // Just after init its answer is still queued, so the login waits; idle runs init's answer
        // and then the waiting login, which ends with one login result.
        init();
        user().login();
        assertEquals(0, count("login"));
        idle();
        assertEquals(1, logins.size());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, login answers result 3 without calling the channel, so the count
        // stays at 1.
        shadowOf(cm).setActiveNetworkInfo(null);
        user().login();
        idle();
        assertEquals(List.of("3 the network now is unavailable"), results);
        assertEquals(1, count("login"));
    }

    @Test
    public void logoutFromTheChannelUiLetsTheNextLoginIn() {
        user().login();
        idle();
        // Plays a logout from the channel's own UI through the listener the last login registered;
        // the game hears 10 before any idle, so this report is synchronous.
        ChannelInterface.accountListener.onAccountLogout();
        assertEquals(List.of("10 change"), results);
        // That logout clears the logged-in state, so this login reaches the channel and gives a
        // second result.
        user().login();
        idle();
        assertEquals(2, logins.size());
    }

    @Test
    public void logoutLogsInAgainOnlyOn22And24() {
        user().login();
        idle();
        // Each pair is a logout code and the expected total of login results, counted from the 1
        // login above: 22 and 24 each log in again, and 0 does not.
        int[][] codeAndLogins = { { 22, 2 }, { 24, 3 }, { 0, 3 } };
        for (int[] expected : codeAndLogins) {
            ChannelInterface.logoutCode = expected[0];
            user().logout();
            idle();
            assertEquals("logout code " + expected[0], expected[1], logins.size());
        }
    }

    @Test
    public void payBuysTheWholeAmountAndReportsOnlyWhenPaid() {
        PayParams pp = new PayParams();
        pp.setAmount(12.99f);
        pp.setOrderId("A1");
        pp.setServerId("s3");
        pp.setRoleId("r1");
        pp.setRoleName("Ash");
        pp.setProductDesc("Gems");
        pp.setWaresid(7);
        U9SDK.getInstance().getPay().pay(pp);
        idle();
        // The order id A1_s3 joins the order and server ids, the pay info reads 120Gems and the
        // real pay money reads 1200; with the default unpaid answer the game hears nothing.
        assertTrue(channelCalls().contains("buy A1_s3 r1 Ash s3 Gems 7 120Gems 1 1200 http://pay.game.example/notify unpaid"));
        assertTrue(results.isEmpty());

        ChannelInterface.paid = true;
        U9SDK.getInstance().getPay().pay(pp);
        idle();
        // Once paid, result 402 carries the amount as the float's text, 12.99.
        assertEquals(List.of("402 12.99"), results);
    }

    @Test
    public void exitKeepsTheGameOn25With33AndFinishesOn26() {
        // Exit answer 25 with content 33 keeps the activity running.
        ChannelInterface.exitCode = 25;
        ChannelInterface.exitContent = 33;
        user().extFunc(1001, null);
        idle();
        assertFalse(activity.isFinishing());

        ChannelInterface.exitCode = 26;
        user().extFunc(1001, null);
        idle();
        // Answer 26 ends with the activity finishing.
        assertTrue(activity.isFinishing());
    }

    private static String role(String type) {
        // The caller passes the type together with its trailing comma, so a test can leave the key
        // out entirely.
        return "{" + type + "\"serverId\":\"s3\",\"serverName\":\"North\",\"roleId\":\"r1\",\"roleName\":\"Ash\","
                + "\"roleLevel\":\"9\",\"roleVip\":\"2\",\"roleLeftMoney\":\"50\",\"roleGuild\":\"Owls\","
                + "\"createRoleTime\":\"100\",\"serverTime\":\"200\"}";
    }

    @Test
    public void roleDataMapsTheTypeToAnActionAndNeedsEveryKey() {
        // Role types 3001 to 3003 map to upload actions 1 to 3.
        String[][] typeAndAction = { { "3001", "1" }, { "3002", "2" }, { "3003", "3" } };
        for (String[] expected : typeAndAction) {
            user().extFunc(11, role("\"type\":" + expected[0] + ","));
            idle();
            // The upload is the last channel call, and uploadUserData logs its map as JSON.
            String upload = channelCalls().get(channelCalls().size() - 1);
            assertTrue(upload, upload.startsWith("uploadUserData "));
            assertTrue(upload, upload.contains("\"action\":" + expected[1]));
            // Keys are renamed on the way: serverId to serverID, roleVip to vipLevel,
            // createRoleTime to role_create_time and serverTime to role_update_time.
            assertTrue(upload, upload.contains("\"serverID\":\"s3\"") && upload.contains("\"vipLevel\":\"2\"")
                    && upload.contains("\"role_create_time\":\"100\"") && upload.contains("\"role_update_time\":\"200\""));
        }

        // The log is cleared first, so an empty list proves that role data without a type sends
        // nothing.
        ShadowLog.reset();
        user().extFunc(11, role(""));
        idle();
        assertTrue(channelCalls().isEmpty());
    }

    @Test
    public void switchAccountOnlyWhereTheChannelSupportsIt() {
        // switchAccount reaches the channel only when isSupportSwitchAccount answers true.
        ChannelInterface.supportSwitchAccount = false;
        user().extFunc(17, null);
        idle();
        assertEquals(0, count("switchAccount"));

        ChannelInterface.supportSwitchAccount = true;
        user().extFunc(17, null);
        idle();
        assertEquals(1, count("switchAccount"));
    }

    @Test
    public void serverLoginAnswerCarriesTheAccountAndToken() {
        // extFunc(20) sends account as the uid next to the token it is given, inside an answer
        // with code 0.
        U9SDK.getInstance().getSDKParams().account = "u1";
        user().extFunc(20, "tok");
        idle();
        assertTrue(channelCalls().contains("onLoginRsp {\"code\":0,\"loginInfo\":{\"uid\":\"u1\",\"token\":\"tok\"}}"));
    }

    @Test
    public void getFetchesFromTheBaseUrlWithTheParams() throws Exception {
        // The port comes from the pikaqiu.baseUrl system property, so this local server listens
        // where pikaqiuSDK.get sends its requests.
        int port = URI.create(System.getProperty("pikaqiu.baseUrl")).getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/role", exchange -> {
            // Echoing the raw query shows how the params were encoded, for example a space becomes
            // +.
            byte[] body = exchange.getRequestURI().getRawQuery().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            RequestParams params = new RequestParams();
            params.put("name", "a b");
            final List<String> answers = new ArrayList<String>();
            AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
                public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                    answers.add(statusCode + " " + new String(body, StandardCharsets.UTF_8));
                }

                public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                    answers.add("failed " + statusCode);
                }
            };
            pikaqiuSDK.getInstance().get("/role", params, handler);
            // No context serves /missing, so the server answers 404 and the handler's onFailure
            // records it.
            pikaqiuSDK.getInstance().get("/missing", null, handler);
            // Polls up to 200 times at 25 ms, about 5 seconds, and idles the main looper on each
            // pass so that answers posted there are delivered.
            for (int i = 0; i < 200 && answers.size() < 2; i++) {
                Thread.sleep(25);
                idle();
            }
            assertTrue(answers.toString(), answers.containsAll(List.of("200 name=a+b", "failed 404")));
        } finally {
            server.stop(0);
        }
    }
}
