/*
 * An empty class whose only content is the BindingBuildInfo annotation from androidx data binding.
 */
package com.priralio.smartotp;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingTriggerClass {}
