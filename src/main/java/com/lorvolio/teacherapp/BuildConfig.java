package com.lorvolio.teacherapp;

public final class BuildConfig {
}
