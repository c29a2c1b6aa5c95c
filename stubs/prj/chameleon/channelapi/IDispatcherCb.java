/*
 * Stand-in for the channel SDK's callback (prj.chameleon.channelapi), which no registry serves:
 * only what the plug-in calls.
 */
package prj.chameleon.channelapi;

import org.json.JSONObject;

public interface IDispatcherCb {

    void onFinished(int retCode, JSONObject data);
}
