package com.evmevik.healthnotifier;

import java.util.Map;

public final class BuildConfig {

    public static final Map<String,String[]> keyToValues = null;

}
