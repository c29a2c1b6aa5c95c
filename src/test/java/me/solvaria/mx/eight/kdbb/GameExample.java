/*
 * Plays one game session through U9SDK against ChannelInterface's default answers and prints what
 * the game's listener hears, for reading rather than asserting. The steps run in the order a game
 * needs: init, resume, login, role data, the server's login answer, a purchase and exit. idle()
 * after each step lets the answers posted to the main looper arrive before the next step starts.
 */
package me.solvaria.mx.eight.kdbb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.u9.sdk.IU9SDKListener;
import com.u9.sdk.LoginResult;
import com.u9.sdk.PayParams;
import com.u9.sdk.impl.U9SDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's part, start to exit, under Robolectric. Not a test (surefire's default includes skip
 * it): run it with mvn -B -q test -Dtest=GameExample -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void play() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        U9SDK sdk = U9SDK.getInstance();
        sdk.init(activity, new IU9SDKListener() {
            public void onResult(int code, String msg) {
                System.out.println("game: result " + code + " " + msg);
            }

            public void onLoginResult(LoginResult result) {
                System.out.println("game: login " + result);
            }
        });
        // Init's answer has to run before login, or the login waits until it does.
        idle();
        sdk.onResume();
        idle();

        // With ChannelInterface's uid unset, the channel signs in a new guest.
        sdk.getUser().login();
        idle();
        // Type 3001 uploads the role with action 1.
        sdk.getUser().extFunc(11, "{\"type\":3001,\"serverId\":\"s1\",\"serverName\":\"North\",\"roleId\":\"r1\","
                + "\"roleName\":\"Ash\",\"roleLevel\":\"1\",\"roleVip\":\"0\",\"roleLeftMoney\":\"0\","
                + "\"roleGuild\":\"\",\"createRoleTime\":\"1765900000\",\"serverTime\":\"1765900000\"}");
        idle();
        // The game's server verified the login: it sends back that uid and its token.
        sdk.getSDKParams().account = "verified_uid";
        sdk.getUser().extFunc(20, "server_token");
        idle();

        PayParams pp = new PayParams();
        pp.setAmount(6);
        pp.setOrderId("order1");
        pp.setServerId("s1");
        pp.setRoleId("r1");
        pp.setRoleName("Ash");
        pp.setProductDesc("60 gems");
        pp.setWaresid(1);
        sdk.getPay().pay(pp);
        // The default answer is unpaid, so no 402 result is printed.
        idle();

        // Code 1001 asks the channel to exit; its default answer 26 finishes the activity, so the
        // last line prints true.
        sdk.getUser().extFunc(1001, null);
        idle();
        System.out.println("game: activity finishing after exit: " + activity.isFinishing());
    }
}
