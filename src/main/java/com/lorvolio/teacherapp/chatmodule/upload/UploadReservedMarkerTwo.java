/*
 * An empty final class with no members, fields or behavior.
 */
package com.lorvolio.teacherapp.chatmodule.upload;

public final class UploadReservedMarkerTwo {}
