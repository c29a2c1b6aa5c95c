/*
 * Stand-in for the channel SDK's account listener (prj.chameleon.channelapi), which no registry
 * serves: only what the plug-in implements.
 */
package prj.chameleon.channelapi;

import org.json.JSONObject;

public interface IAccountActionListener {

    void preAccountSwitch();

    void afterAccountSwitch(int retCode, JSONObject data);

    void onAccountLogout();

    void onGuestBind(JSONObject data);
}
