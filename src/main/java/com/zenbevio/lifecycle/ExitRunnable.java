/*
 * Runnable whose run ends the whole JVM process with status zero.
 */
package com.zenbevio.lifecycle;

final class ExitRunnable implements Runnable {

    @Override
    public void run() {

        System.exit(0);
    }
}
