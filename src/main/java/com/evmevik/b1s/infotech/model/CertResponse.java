/*
 * Adds one certificate's org_nm, cert_nm, pub_dt, end_dt, cert_dir, signDer and signPri to the
 * inherited errYn, errMsg and uid. All are strings with getters only; signPri shares its name with
 * an input of buildCertLoginParams.
 */
package com.evmevik.b1s.infotech.model;

public class CertResponse extends IFTBaseResponse {
    private String org_nm;
    private String cert_nm;
    private String pub_dt;
    private String end_dt;
    private String cert_dir;
    private String signDer;
    private String signPri;

    public String getCert_dir() {
        return cert_dir;
    }

    public String getCert_nm() {
        return cert_nm;
    }

    public String getEnd_dt() {
        return end_dt;
    }

    public String getOrg_nm() {
        return org_nm;
    }

    public String getPub_dt() {
        return pub_dt;
    }

    public String getSignDer() {
        return signDer;
    }

    public String getSignPri() {
        return signPri;
    }
}
