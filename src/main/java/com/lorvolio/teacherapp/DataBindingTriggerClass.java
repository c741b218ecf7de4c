/*
 * Declares no members and carries only the BindingBuildInfo annotation.
 */
package com.lorvolio.teacherapp;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingTriggerClass {
}
