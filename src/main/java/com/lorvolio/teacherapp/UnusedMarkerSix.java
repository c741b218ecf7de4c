/*
 * Declares an empty final class with no fields or methods.
 */
package com.lorvolio.teacherapp;

public final class UnusedMarkerSix {}
