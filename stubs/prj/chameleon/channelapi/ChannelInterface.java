/*
 * Stand-in for the channel's sign-in and billing SDK (prj.chameleon.channelapi), which no registry
 * serves. It is not the channel: it logs each call under the tag "ChannelInterface" and answers
 * on the main thread, as the channel SDK does, with what its public fields hold. A purchase is
 * unpaid unless a test's own call sets paid.
 */
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class ChannelInterface {

    private static final String TAG = "ChannelInterface";

    public static int initCode = 0;
    public static String channelId = "pikaqiu";
    public static String gameChannelId = "pikaqiu_game";
    /** The signed-in account; when uid is null, login signs in a new guest. */
    public static String uid;
    public static String sessionId;
    /** 0 signs in; any other code is a failed or cancelled login. */
    public static int loginCode = 0;
    public static int logoutCode = 22;
    /** 26 (the channel has no exit dialog), or 25 with exitContent. */
    public static int exitCode = 26;
    public static int exitContent = 33;
    public static boolean supportSwitchAccount = true;
    public static boolean paid = false;
    /** The listener of the last login, so that a run can play a logout from the channel's UI. */
    public static IAccountActionListener accountListener;

    private static void answer(final IDispatcherCb cb, final int code, final JSONObject data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                cb.onFinished(code, data);
            }
        });
    }

    public static void init(Activity activity, boolean isDebug, IDispatcherCb cb) {
        Log.i(TAG, "init " + isDebug);
        answer(cb, initCode, new JSONObject());
    }

    public static String getChannelID() {
        return channelId;
    }

    public static String getGameChannelId() {
        return gameChannelId;
    }

    public static void login(Activity activity, IDispatcherCb cb, IAccountActionListener listener) {
        Log.i(TAG, "login");
        accountListener = listener;
        if (uid == null) {
            uid = "guest_" + UUID.randomUUID().toString().substring(0, 8);
            sessionId = UUID.randomUUID().toString();
        }
        answer(cb, loginCode, loginCode != 0 ? new JSONObject() : new JSONObject(Map.of("uid", uid, "session_id", sessionId)));
    }

    public static void logout(Activity activity, IDispatcherCb cb) {
        Log.i(TAG, "logout");
        answer(cb, logoutCode, new JSONObject());
    }

    public static void exit(Activity activity, IDispatcherCb cb) {
        Log.i(TAG, "exit");
        answer(cb, exitCode, exitCode == 25 ? new JSONObject(Map.of("content", exitContent)) : new JSONObject());
    }

    public static boolean isSupportSwitchAccount() {
        return supportSwitchAccount;
    }

    public static void switchAccount(Activity activity, IDispatcherCb cb) {
        Log.i(TAG, "switchAccount");
        answer(cb, 0, new JSONObject());
    }

    public static void buy(Activity activity, String orderId, String roleId, String roleName, String serverId,
            String productName, String productId, String payInfo, int productCount, int realPayMoney,
            String callbackUrl, IDispatcherCb cb) {
        Log.i(TAG, "buy " + orderId + " " + roleId + " " + roleName + " " + serverId + " " + productName + " "
                + productId + " " + payInfo + " " + productCount + " " + realPayMoney + " " + callbackUrl
                + (paid ? " paid" : " unpaid"));
        answer(cb, paid ? 0 : 1, new JSONObject());
    }

    public static void uploadUserData(Activity activity, Map<String, Object> userData) {
        Log.i(TAG, "uploadUserData " + new JSONObject(userData));
    }

    public static void onLoginRsp(String loginRsp) {
        Log.i(TAG, "onLoginRsp " + loginRsp);
    }

    public static void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public static void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public static void onResume(Activity activity, IDispatcherCb cb) {
        Log.i(TAG, "onResume");
        answer(cb, 0, new JSONObject());
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public static void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }
}
