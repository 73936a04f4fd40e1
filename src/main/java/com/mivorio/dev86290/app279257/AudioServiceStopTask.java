/*
 * Defers a call to stop on the service with the stored name until the task is run.
 */
package com.mivorio.dev86290.app279257;

final class AudioServiceStopTask implements Runnable {
    final AudioService service;
    final String name;

    AudioServiceStopTask(AudioService serviceIn, String nameIn) {
        super();
        service = serviceIn;
        name = nameIn;
    }

    @Override
    public final void run() {
        service.stop(name);
    }
}
