/*
 * Declares an empty final class in this package, with no state or behavior.
 */
package com.lorvolio.teacherapp.fcm;

public final class FcmPlaceholderB {}
