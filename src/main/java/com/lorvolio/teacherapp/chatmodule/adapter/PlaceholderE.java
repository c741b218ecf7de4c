/*
 * Declares an empty final class in the adapter package; it holds no state or behaviour and cannot
 * be subclassed.
 */
package com.lorvolio.teacherapp.chatmodule.adapter;

public final class PlaceholderE {}
