package android.support;

public final class R {
    public static final  String APPLICATION_CLASS_NAME = "com.priralio.smartotp.Application";
    public static final  String PACKAGE_NAME = "com.priralio.smartotp";
}
