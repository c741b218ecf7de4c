/*
 * Declares an empty final class with no fields or methods.
 */
package com.lorvolio.teacherapp.chatmodule.activity;

public final class PlaceholderN {
}
