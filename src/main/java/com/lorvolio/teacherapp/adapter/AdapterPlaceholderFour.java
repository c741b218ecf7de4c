/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.lorvolio.teacherapp.adapter;

public final class AdapterPlaceholderFour {}
