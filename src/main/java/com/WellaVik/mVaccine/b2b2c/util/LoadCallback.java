package com.WellaVik.mVaccine.b2b2c.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;

// Keeps the isolated checker service for the rooting checks of CommonUtil
final class LoadCallback implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        CommonUtil.mvcIsolService = IMvcIsolService.Stub.toInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        CommonUtil.mvcIsolService = null;
    }
}
