package com.mivorio.dev86290.app279257;

import android.app.Service;
import android.os.Binder;

/**
 * Binder handed to local clients of a service; they cast getService() to the service's class.
 */
public class ServiceBinder extends Binder {
    private final Service service;

    /**
     * The service is set once here, so every getService() call returns this same instance.
     */
    public ServiceBinder(Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }
}
