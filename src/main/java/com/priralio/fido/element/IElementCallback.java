/*
 * Receives a result code and progress messages from IElement.prepare.
 */
package com.priralio.fido.element;

import com.priralio.fido.api.ResultCode;

public interface IElementCallback {
    void onResult(ResultCode resultCode);

    void onProgressChanged(String message);
}
