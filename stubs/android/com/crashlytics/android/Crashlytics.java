package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics kit handed to Fabric.with; crash reporting does nothing here.
 */
public class Crashlytics {
}
