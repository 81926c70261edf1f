// Stand-in for the e-spider scraping engine's callback interface: the members the health notifier implements.
package com.heenam.espider;

import java.util.HashMap;

public interface EngineInterface {
    HashMap<String, String> engineGetJob(Engine engine, int iJobIndex);

    void engineJobStatus(Engine engine, int iThreadIndex, int iJobIndex, int iJobStatus);

    void engineJobPercent(Engine engine, int iThreadIndex, int iJobIndex, int iJobPercent);

    void engineResult(Engine engine, int iThreadIndex, int iJobIndex, int iResultCode, String strUserError, String strErrorMsg, String strResultJson);

    void engineStatus(Engine engine, int iEngineStatus);

    String engineGetParam(Engine engine, int iThreadIndex, int iJobIndex, String strRequireJson, boolean bSynchronous);

    int numberOfJobInEngine(Engine engine);

    void engineSystemError(Engine engine, int iError, String strErrorCode);
}
