package com.priralio.smartotp.appiron;

public final class R {
    private R() {}
}
