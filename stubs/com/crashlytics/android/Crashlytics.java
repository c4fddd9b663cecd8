package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics kit: the kit that Fabric.with starts. It reports no crashes.
 */
public class Crashlytics {
}
