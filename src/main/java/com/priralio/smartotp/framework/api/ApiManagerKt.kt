package com.priralio.smartotp.framework.api
