package com.lorvolio.teacherapp.fcm;

/**
 * Hook run before each channel is built; it does nothing.
 */
public final class ChannelSetup {
    // Called right before each notification channel is created
    public static void prepare() {}
}
