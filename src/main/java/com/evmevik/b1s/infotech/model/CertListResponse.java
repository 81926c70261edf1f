/*
 * A plain holder for one certificate's descriptive fields and its certPath and keyPath. It has
 * only public strings, no methods and no base class, so it carries no error flag.
 */
package com.evmevik.b1s.infotech.model;

public class CertListResponse {
    public String oid;
    public String oidName;
    public String certName;
    public String subjectName;
    public String subjectDN;
    public String issuerDN;
    public String issuerName;
    public String issuerKName;
    public String serialNumber;
    public String notBefore;
    public String notAfter;
    public String certPath;
    public String keyPath;
}
