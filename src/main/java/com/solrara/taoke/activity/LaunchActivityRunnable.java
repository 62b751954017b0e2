/*
 * Holds a LaunchActivity reference, but its run body is empty, so posting it has no effect.
 */
package com.solrara.taoke.activity;

class LaunchActivityRunnable implements Runnable {

    final LaunchActivity activity;

    LaunchActivityRunnable(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    }
}
