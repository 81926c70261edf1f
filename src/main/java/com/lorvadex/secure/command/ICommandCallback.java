package com.lorvadex.secure.command;

import android.os.Bundle;

public interface ICommandCallback {
    void OnResult(Bundle result);

    void OnError(String errorCode, String errorMsg, String txLog);
}
