/*
 * The states a job can be in, from pending and running through to cancelled, error or done.
 */
package com.mivorio.dev86290.app279257;

enum JobState {
    PENDING, RUNNING, CANCELLED, ERROR, DONE
}
