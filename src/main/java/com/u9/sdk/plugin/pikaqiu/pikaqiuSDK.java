/*
 * Bridges the U9 plugin layer to the ChannelInterface channel API through one shared instance.
 * initSDK stores the activity and config, hooks the activity lifecycle into the channel, and
 * starts channel init. Login, logout, pay and extFunc then call the channel with that stored
 * activity, so initSDK must come first. A state field tracks the session from init through login
 * and back, and with needAutoLogin it lets a login asked for during init run once init succeeds.
 * Channel results reach the game through U9SDK callbacks such as onLoginResult and numbered
 * onResult codes.
 */
package com.u9.sdk.plugin.pikaqiu;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import com.u9.sdk.ActivityCallbackAdapter;
import com.u9.sdk.LoginResult;
import com.u9.sdk.PayParams;
import com.u9.sdk.SDKConfigData;
import com.u9.sdk.impl.U9SDK;
import com.u9.sdk.utils.SDKState;
import com.u9.sdk.utils.SDKTools;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;

public class pikaqiuSDK {

    private static pikaqiuSDK _instance;
    private Activity _context;
    private SDKConfigData sdkParams;

    private pikaqiuSDK () {}

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards, so
     * the pay and user wrappers share one session state.
     */
    public static pikaqiuSDK getInstance() {
        if (_instance == null) {
            _instance = new pikaqiuSDK();
        }
        return _instance;
    }

    /**
     * Must run before any other call here: it stores the activity used by every channel call and
     * the config whose tpid the init callback fills in.
     */
    public void initSDK(Activity context, SDKConfigData _sdkParams) {
        sdkParams = _sdkParams;
        Log.e("U9SDK", "the init sdk ");
        _context = context;
        doSdkInit(_context);
    }

    /**
     * Registers the lifecycle forwarder with U9SDK before requesting channel init, then sends
     * onCreate to the channel after the init request is issued.
     */
    private void doSdkInit(Activity context) {
        U9SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onBackPressed() {
                super.onBackPressed();
                U9SDK.getInstance().runOnMainThread(new Runnable() {
                    public void run() {
                    }
                });
            }

            // Each lifecycle hook forwards to the channel with the activity stored by initSDK;
            // destroy, pause, restart and stop reach the channel before the adapter's own
            // handling, while resume, start, activity results and new intents reach it after.
            @Override
            public void onDestroy() {
                ChannelInterface.onDestroy(_context);
                super.onDestroy();
            }

            @Override
            public void onPause() {
                ChannelInterface.onPause(_context);
                super.onPause();
            }

            @Override
            public void onRestart() {
                ChannelInterface.onRestart(_context);
                super.onRestart();
            }

            @Override
            public void onResume() {
                super.onResume();
                // The channel's resume result is ignored.
                ChannelInterface.onResume(_context, new IDispatcherCb() {

                    @Override
                    public void onFinished(int retCode, JSONObject data) {

                    }
                });
            }

            @Override
            public void onStop() {
                ChannelInterface.onStop(_context);
                super.onStop();
            }

            @Override
            public void onStart() {
                super.onStart();
                ChannelInterface.onStart(_context);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                ChannelInterface.onActivityResult(_context, requestCode, resultCode, data);
            }

            @Override
            public void onNewIntent(Intent intent) {
                super.onNewIntent(intent);
                ChannelInterface.onNewIntent(_context, intent);
            }
        });
        // The state is set before init is called, so a login requested while init is pending only
        // sets needAutoLogin, and init code 0 then performs it. Only init code 0 moves the state to
        // StateInited; any other code leaves it at StateIniting.
        state = SDKState.StateIniting;
        ChannelInterface.init(_context, true, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {

                if (retCode == 0) {
                    state = SDKState.StateInited;
                    // tpid is taken from the channel only after a successful init; until then it
                    // keeps whatever the config held.
                    sdkParams.tpid = ChannelInterface.getGameChannelId();
                    if (needAutoLogin) {
                        needAutoLogin = false;
                        doSdkLogin();
                    }
                }
            }
        });

        ChannelInterface.onCreate(_context);
    }

    /**
     * Starts or defers a login through doSdkLogin, using the activity stored by initSDK.
     */
    public void login(Activity context, SDKConfigData sdkParams) {
        doSdkLogin();
    }

    /**
     * Picks one outcome in order: defer while init is pending, report result 3 when there is no
     * network, start a channel login when not logged in and changeSwitch is false, otherwise only
     * log. A repeat call while in StateLogin therefore does nothing.
     */
    protected void doSdkLogin() {

        if (state == SDKState.StateIniting) {
            needAutoLogin = true;
        } else if (!SDKTools.isNetworkAvailable(_context)) {
            U9SDK.getInstance().onResult(3, "the network now is unavailable");
        } else if (state != SDKState.StateLogin && !changeSwitch) {

            // Passes a result callback and an account listener; the listener handles logouts that
            // the channel starts itself.
            ChannelInterface.login(_context, new IDispatcherCb() {

                @Override
                public void onFinished(int retCode, JSONObject data) {
                    Log.i("U9SDK", "ChannelInterface.login>>" + retCode);
                    if (retCode == 0) {
                        try {
                            String gameId = "YOUR_GAME_ID";
                            String channel_id = ChannelInterface.getChannelID();
                            String gChannelId = ChannelInterface.getGameChannelId();
                            // data.get throws JSONException when uid or session_id is missing; the
                            // catch below logs it, the game gets no login callback and the state
                            // stays unchanged.
                            String uid = "&uid=" + data.get("uid");
                            // Example: a session "a b/c" is encoded as a+b%2Fc, so characters that
                            // would break the query string are escaped.
                            String session_id = "&session_id=" + URLEncoder.encode("" + data.get("session_id"), "UTF-8");
                            // Login sid built from the channel ids and the channel session
                            String sid = "channel_id=" + channel_id + "&game_channel_id=" + gChannelId + "&game_id="
                                    + gameId + uid + session_id;
                            // The LoginResult pairs the sid with the U9_Channel and UC_GameId
                            // values from the stored config.
                            LoginResult loginRet = new LoginResult(sid, sdkParams.getStr("U9_Channel"), sdkParams.getStr("UC_GameId"));
                            U9SDK.getInstance().onLoginResult(loginRet);
                            // onLoginResult has already been called at this point. A numeric uid is
                            // kept as its text.
                            userID = data.getString("uid");
                            // With StateLogin set, later doSdkLogin calls fall to the log-only
                            // branch until a logout resets the state.
                            state = SDKState.StateLogin;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // data may be null on failure; the resulting exception is caught here so
                        // the failure result below is still sent.
                        try {
                            Log.i("U9SDK", "ChannelInterface.login>>" + data.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A failed or cancelled channel login is reported to the game as result 5.
                        U9SDK.getInstance().onResult(5, "login failed " + retCode);
                    }

                }

            }, new IAccountActionListener() {

                @Override
                public void preAccountSwitch() {
                }

                @Override
                public void onGuestBind(JSONObject data) {}

                @Override
                public void onAccountLogout() {
                    // Reports code 10 to the game and drops back to StateInited, so the next
                    // doSdkLogin starts a new channel login.
                    U9SDK.getInstance().onResult(10, "change");
                    state = SDKState.StateInited;
                }

                @Override
                public void afterAccountSwitch(int retCode, JSONObject data) {

                }
            });

            Log.e("U9SDK", "login sdk");
        } else {
            // Reached when already logged in or when changeSwitch is set; the log shows which.
            Log.i("U9SDK", "return doSdkLogin" + state + "::" + changeSwitch);
        }
    }

    private String waresname;
    private int rate;
    private boolean allowUserChange;
    private String channelID;
    private String userID;
    private String accessToken;

    /**
     * Creates a new AsyncHttpClient for each request and prefixes url with BASE_URL; the response
     * arrives asynchronously on the given handler.
     */
    public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(BASE_URL + url, params, responseHandler);
    }

    /**
     * Read once when the class loads, from the pikaqiu.baseUrl system property, with a built-in
     * default when it is unset.
     */
    private static final String BASE_URL = System.getProperty("pikaqiu.baseUrl", "http://192.168.1.181:3000");

    /**
     * Resets state and changeSwitch before asking the channel to log out, so when the channel
     * answers 22 or 24 the immediate doSdkLogin passes its checks and starts a new login; any
     * other code leaves the user logged out.
     */
    public void ucSdkLogout() {
        // 取消本次登录授权
        state = SDKState.StateInited;
        changeSwitch = false;
        ChannelInterface.logout(_context, new IDispatcherCb() {

            @Override
            public void onFinished(int retCode, JSONObject data) {
                switch (retCode) {
                    case 22:
                        doSdkLogin();
                        break;
                    case 24:
                        doSdkLogin();
                        break;
                    default:
                        break;
                }
            }

        });
    }

    protected boolean mIsLandscape;
    protected String mAccessToken = null;

    /**
     * Default until init starts, StateIniting while init is pending, StateInited after init code 0
     * or a logout, and StateLogin after a successful channel login.
     */
    private SDKState state = SDKState.StateDefault;

    /**
     * Amount of the latest pay call, reported as text in result 402; a later pay call can
     * overwrite it before an earlier purchase reports.
     */
    private float payMoney;

    /**
     * Set when a login is asked for during init; init code 0 clears it and runs the login.
     */
    private boolean needAutoLogin = false;

    /**
     * While true, doSdkLogin skips the channel login; ucSdkLogout resets it to false.
     */
    private boolean changeSwitch;

    /**
     * Maps the game's role JSON onto the channel's upload keys. Every listed key must be present,
     * or JSONException skips the whole upload. Types 3001 and 3002 become actions 1 and 2, any
     * other type becomes 3, and each case sends the same time fields.
     */
    private void callExtendInfoSubmit(String info) {
        HashMap<String, Object> extendInfo = new HashMap<String, Object>();
        try {
            JSONObject jo = new JSONObject(info);
            int type = jo.getInt("type");
            extendInfo.put("serverID", jo.getString("serverId"));
            extendInfo.put("serverName", jo.getString("serverName"));
            extendInfo.put("roleID", jo.getString("roleId"));
            extendInfo.put("roleName", jo.getString("roleName"));
            extendInfo.put("roleLevel", jo.getString("roleLevel"));
            extendInfo.put("vipLevel", jo.getString("roleVip"));
            extendInfo.put("balance", jo.getString("roleLeftMoney"));
            extendInfo.put("partyName", jo.getString("roleGuild"));
            if (type == 3001) {
                extendInfo.put("action", 1);
                extendInfo.put("role_create_time", jo.getString("createRoleTime"));
                extendInfo.put("role_update_time", jo.getString("serverTime"));
            } else if (type == 3002) {
                extendInfo.put("action", 2);
                extendInfo.put("role_create_time", jo.getString("createRoleTime"));
                extendInfo.put("role_update_time", jo.getString("serverTime"));
            } else {
                extendInfo.put("action", 3);
                extendInfo.put("role_create_time", jo.getString("createRoleTime"));
                extendInfo.put("role_update_time", jo.getString("serverTime"));
            }
            ChannelInterface.uploadUserData(_context, extendInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches extra game requests by code: 1001 exit, 11 role data upload, 17 account switch,
     * 20 login response; 2001 and any other code do nothing.
     */
    public void extFunc(final int code, final String data) {
        if (code == 1001) {
            ChannelInterface.exit(this._context, new IDispatcherCb() {

                @Override
                public void onFinished(int retCode, JSONObject data) {
                    switch (retCode) {
                        case 25:
                            // Missing or non-numeric content counts as 33, which keeps the app
                            // running; any other value, for example 1, finishes the activity and
                            // ends the process.
                            int result = data.optInt("content", 33);

                            if (result != 33) {
                                _context.finish();
                                System.exit(0);
                            }
                            break;
                        case 26:
                            // Code 26 leaves exiting to U9SDK.
                            U9SDK.getInstance().exitGame();
                            break;
                        default:
                            break;
                    }
                }
            });
        } else if (code == 2001) {

        } else if (code == 11) {
            U9SDK.getInstance().runOnMainThread(new Runnable() {
                public void run() {
                    callExtendInfoSubmit(data);
                }
            });
        } else if (code == 17) {
            U9SDK.getInstance().runOnMainThread(new Runnable() {
                public void run() {
                    // A switch is only attempted when the channel supports it, and its result is
                    // ignored.
                    if (ChannelInterface.isSupportSwitchAccount()) {
                        ChannelInterface.switchAccount(_context, new IDispatcherCb() {

                            @Override
                            public void onFinished(int retCode, JSONObject data) {
                            }
                        });
                    }
                }
            });
        } else if (code == 20) {
            U9SDK.getInstance().runOnMainThread(new Runnable() {
                public void run() {
                    // Sends {"code":0,"loginInfo":{"uid":account,"token":data}}, with account from
                    // the U9SDK config and the extFunc data as the token.
                    JSONObject loginRsp = new JSONObject();
                    try {
                        JSONObject loginInfo = new JSONObject();
                        loginInfo.put("uid", U9SDK.getInstance().getSDKParams().account);
                        loginInfo.put("token", data);
                        loginRsp.put("code", 0);
                        loginRsp.put("loginInfo", loginInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If a put throws, whatever loginRsp holds so far is still sent.
                    ChannelInterface.onLoginRsp(loginRsp.toString());
                }
            });
        }
    }

    /**
     * These nine order fields are each overwritten by pay before buy reads them.
     */
    private String orderId = "test_order_id";
    private String roleID = "test_uid_in_game";
    private String roleName = "test_user_name_in_game";
    private String serverId = "test_server_id";
    private String productName = "test_product_name";
    private String productID = "test_product_id";
    private String payInfo = "test pay info";
    private int productCount = 22;
    private int realPayMoney = 20;
    private String currencyName = "";
    /**
     * Passed unchanged as the callback URL of every buy request.
     */
    private String callbackUrl = "http://pay.game.example/notify";
    final String gameKey = "YOUR_GAME_KEY";

    /**
     * Needs initSDK first, because buy is called with the activity stored there.
     */
    public void pay(Activity context, PayParams pp) {
        payMoney = pp.getAmount();
        // The amount is truncated to whole units before conversion
        long money = (long) payMoney;
        // Worked example: amount 6.5 truncates to 6 and becomes 600; the int cast wraps once the
        // value times 100 exceeds the int range.
        int gameCurrency = (int) (money * 100);
        // Joins the order and server ids; for example, A1 and s3 give A1_s3.
        orderId = pp.getOrderId() + "_" + pp.getServerId();
        roleID = pp.getRoleId();
        roleName = pp.getRoleName();
        realPayMoney = gameCurrency;
        productCount = 1;
        productName = pp.getProductDesc();
        // For amount 6 and description Gems this is 60Gems.
        payInfo = (money * 10L) + pp.getProductDesc();
        serverId = pp.getServerId();

        allowUserChange = true;
        // The ware id is sent as its decimal text.
        productID = "" + pp.getWaresid();
        ChannelInterface.buy(_context, orderId, roleID, roleName, serverId, productName, productID, payInfo, productCount,
                realPayMoney, callbackUrl, new IDispatcherCb() {

                    @Override
                    public void onFinished(int retCode, JSONObject data) {

                        if (retCode == 0) {
                            // Only code 0 reports 402 with the float amount, for example 6.5;
                            // other codes send nothing to the game.
                            U9SDK.getInstance().onResult(402, "" + payMoney);
                        }

                    }

                });
    }
}
