package com.priralio.usimlib;

import org.json.JSONObject;

/**
 * State of the USIM agent (TsmClient.AGENT_STATE_*) and progress of its work.
 */
public interface AgentStateListener {
    void onRequestState(int state);

    void onProgressChanged(JSONObject progressInfo);
}
