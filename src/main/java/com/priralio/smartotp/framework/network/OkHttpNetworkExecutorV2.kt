package com.priralio.smartotp.framework.network
