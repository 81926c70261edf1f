/*
 * Single static factory that hands out the certificate and account interface.
 */
package com.evmevik.wiseiftinterfacelib;

import com.evmevik.wiseiftinterfacelib.infotech.IWiseInfotechInterface;
import com.evmevik.wiseiftinterfacelib.infotech.WiseInfotechInterface;

/**
 * SDK Interface 구현 객체를 제공한다.
 */
public class WiseIFTInterfaceLib {
    /**
     * Each call returns a new WiseInfotechInterface, so engines registered through one instance
     * are not shared with another.
     */
    public static IWiseInfotechInterface getInfotechInterface()
    {
        return new WiseInfotechInterface();
    }
}
