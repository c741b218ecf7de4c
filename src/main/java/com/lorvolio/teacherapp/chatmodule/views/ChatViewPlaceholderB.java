/*
 * Declares an empty final class with no fields or methods.
 */
package com.lorvolio.teacherapp.chatmodule.views;

public final class ChatViewPlaceholderB {
}
