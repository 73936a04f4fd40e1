/*
 * Defers a call to play on the service with the stored name until the task is run.
 */
package com.mivorio.dev86290.app279257;

final class AudioServicePlayTask implements Runnable {
    final AudioService service;
    final String name;

    AudioServicePlayTask(AudioService serviceIn, String nameIn) {
        super();
        service = serviceIn;
        name = nameIn;
    }

    @Override
    public final void run() {
        service.play(name);
    }
}
