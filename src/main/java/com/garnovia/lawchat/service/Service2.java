/*
 * Service with no behavior of its own; onBind returns null, so no client can bind to it.
 */
package com.garnovia.lawchat.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class Service2 extends Service {
    public Service2() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
