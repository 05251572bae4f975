package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric's crash-reporting set-up, which is not served by any registry here. It keeps
 * nothing and reports nothing.
 */
public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
