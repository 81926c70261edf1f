/*
 * Subclass of ProvisioningActivity that adds no code of its own.
 */
package com.priralio.smartotp.provisioning

class ProvisioningForcePortraitActivity : ProvisioningActivity()
