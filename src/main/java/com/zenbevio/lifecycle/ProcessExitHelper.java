/*
 * Holds a static exit-preparation hook; its body does nothing with the Context.
 */
package com.zenbevio.lifecycle;

import android.content.Context;

public class ProcessExitHelper {

    public static void prepareExit(final Context context) {
    }
}
