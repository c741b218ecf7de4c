/*
 * Declares an empty public BR class in the app package.
 */
package com.lorvolio.teacherapp;

public class BR {
}
