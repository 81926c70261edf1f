/*
 * Keeps the current user's session data in one lazily created shared object: name, phone,
 * resident-number halves, uid, auth token, the chosen scrapping type, a string key-value map,
 * module codes built from a server response, and a certificate file. Callers reach it through
 * getInstance and use plain setters and getters, and only putInfo and getInfo are synchronized.
 * reset empties the map and the module-code list and then drops the shared reference. The next
 * getInstance call therefore builds a fresh, empty object, while anyone still holding the old
 * object keeps its scalar fields but sees empty collections.
 */
package com.evmevik.healthnotifier.data;

import com.evmevik.healthnotifier.constants.ScrappingType;
import com.evmevik.healthnotifier.data.certification.CertFile;
import com.evmevik.healthnotifier.network.model.response.ScrappingInfoResponse;
import com.evmevik.healthnotifier.scrapping.data.ScrappingModuleCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserInfo {
    private static UserInfo instance;
    private String userName;
    private String residentFront;
    private String residentBack;
    private String phone;
    private String uid;
    private String authToken;
    private ScrappingType scrappingType;
    private HashMap<String, String> infoMap = new HashMap<>();
    private ArrayList<ScrappingModuleCode> moduleCodes;
    private CertFile certFile;

    private UserInfo() {
    }

    public static UserInfo getInstance() {
        // Created on first request; later calls return the same object until reset clears the
        // reference.
        if (instance == null) {
            instance = new UserInfo();
        }
        return instance;
    }

    public void setScrappingType(ScrappingType type) {
        scrappingType = type;
    }

    public void setCertFile(CertFile certFile) {
        this.certFile = certFile;
    }

    public void setUserName(String name) {
        this.userName = name;
    }

    public synchronized void putInfo(String key, String value) {
        infoMap.put(key, value);
    }

    public void setModuleCodes(List<ScrappingInfoResponse.CodeInfo> codes) {
        // Always replaces the list with a new one, so a null argument leaves an empty list rather
        // than null, and hasModuleCodes then reports false.
        moduleCodes = new ArrayList<>();
        if (codes != null) {
            for (ScrappingInfoResponse.CodeInfo code : codes) {
                moduleCodes.add(new ScrappingModuleCode(code));
            }
        }
    }

    public String getUserName() {
        return userName;
    }

    public void setResidentFront(String front) {
        residentFront = front;
    }

    public String getResidentFront() {
        return residentFront;
    }

    public void setResidentBack(String back) {
        residentBack = back;
    }

    public String getResidentBack() {
        return residentBack;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Joins front then back with no separator; a half that was never set appears as the text
     * "null", for example "900101" plus null gives "900101null".
     */
    public String getResidentNumber() {
        return residentFront + residentBack;
    }

    public synchronized String getInfo(String key) {
        return infoMap.get(key);
    }

    public String getPhone() {
        return phone;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public CertFile getCertFile() {
        return certFile;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public boolean isInfoEmpty() {
        return infoMap == null || infoMap.isEmpty();
    }

    public void reset() {
        if (infoMap != null) {
            infoMap.clear();
        }
        if (moduleCodes != null) {
            moduleCodes.clear();
        }
        // The clears above also empty the old object's map and any list previously returned by
        // getModuleCodes, because these are the same objects.
        instance = null;
    }

    public boolean hasModuleCodes() {
        return moduleCodes != null && moduleCodes.size() > 0;
    }

    /**
     * Returns the live list, not a copy; it is null until setModuleCodes has run at least once.
     */
    public ArrayList<ScrappingModuleCode> getModuleCodes() {
        return moduleCodes;
    }

    public ScrappingType getScrappingType() {
        return scrappingType;
    }

    public String getUid() {
        return uid;
    }

    public String getAuthToken() {
        return authToken;
    }
}
