/*
 * Describes one authenticator: its identity and display fields, supported ASM versions and
 * attestation types, protection and display characteristics, and flags for enrollment, settings
 * and roaming. It is a plain holder with no logic; GetInfoOut carries an array of them. Several
 * numeric fields are primitive shorts exposed through boxed Short getters and setters, so they
 * read back as 0 when never set and reject null on write.
 */
package com.priralio.fido.asm.process.protocol;

public final class AuthenticatorInfo {
    private String title;
    private String aaid;
    /**
     * Primitive field; the getter returns short while the setter takes Short, so passing null
     * throws NullPointerException when it is unboxed.
     */
    private short authenticatorIndex;
    private String icon;
    private String description;
    private Version[] asmVersions;
    private String assertionScheme;
    private short[] attestationTypes;
    /**
     * Boxed, so it stays null until set, unlike the primitive shorts declared below.
     */
    private Integer userVerification;

    /**
     * Primitive shorts default to 0 and are autoboxed by their getters, so getKeyProtection,
     * getMatcherProtection, getTcDisplay and getAuthenticationAlgorithm never return null.
     */
    private short keyProtection;
    private short matcherProtection;
    private Integer attachmentHint;
    private short tcDisplay;
    private String tcDisplayContentType;
    private DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics;
    private short authenticationAlgorithm;
    /**
     * These Boolean flags stay null until set, so a caller must check them before unboxing.
     */
    private Boolean userEnrolled;
    private Boolean hasSettings;
    private Boolean secondFactorOnly;
    private Boolean roamingAuthenticator;
    private String[] supportedExtensionIDs;

    public AuthenticatorInfo() {

    }

    public String getAaid() {
        return aaid;
    }

    public Version[] getAsmVersions() {
        return asmVersions;
    }

    public String getAssertionScheme() {
        return assertionScheme;
    }

    public Integer getAttachmentHint() {
        return attachmentHint;
    }

    /**
     * Returns the array held in the field itself, so changes made by the caller show up here too.
     */
    public short[] getAttestationTypes() {
        return attestationTypes;
    }

    public Short getAuthenticationAlgorithm() {
        return authenticationAlgorithm;
    }

    public short getAuthenticatorIndex() {
        return authenticatorIndex;
    }

    public String getDescription() {
        return description;
    }

    public Boolean getHasSettings() {
        return hasSettings;
    }

    public String getIcon() {
        return icon;
    }

    public Short getKeyProtection() {
        return keyProtection;
    }

    public Short getMatcherProtection() {
        return matcherProtection;
    }

    public Boolean getRoamingAuthenticator() {
        return roamingAuthenticator;
    }

    public Boolean getSecondFactorOnly() {
        return secondFactorOnly;
    }

    public String[] getSupportedExtensionIDs() {
        return supportedExtensionIDs;
    }

    public Short getTcDisplay() {
        return tcDisplay;
    }

    public String getTcDisplayContentType() {
        return tcDisplayContentType;
    }

    public DisplayPNGCharacteristicsDescriptor[] getTcDisplayPNGCharacteristics() {
        return tcDisplayPNGCharacteristics;
    }

    public String getTitle() {
        return title;
    }

    public Boolean getUserEnrolled() {
        return userEnrolled;
    }

    public Integer getUserVerification() {
        return userVerification;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public void setAsmVersions(Version[] asmVersions) {
        this.asmVersions = asmVersions;
    }

    public void setAssertionScheme(String assertionScheme) {
        this.assertionScheme = assertionScheme;
    }

    public void setAttachmentHint(Integer attachmentHint) {
        this.attachmentHint = attachmentHint;
    }

    public void setAttestationTypes(short[] attestationTypes) {
        this.attestationTypes = attestationTypes;
    }

    public void setAuthenticationAlgorithm(Short authenticationAlgorithm) {
        this.authenticationAlgorithm = authenticationAlgorithm;
    }

    public void setAuthenticatorIndex(Short authenticatorIndex) {
        this.authenticatorIndex = authenticatorIndex;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHasSettings(Boolean hasSettings) {
        this.hasSettings = hasSettings;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Unboxing a null Short into the primitive field throws NullPointerException; the same holds
     * for setMatcherProtection, setTcDisplay, setAuthenticationAlgorithm and
     * setAuthenticatorIndex.
     */
    public void setKeyProtection(Short keyProtection) {
        this.keyProtection = keyProtection;
    }

    public void setMatcherProtection(Short matcherProtection) {
        this.matcherProtection = matcherProtection;
    }

    public void setRoamingAuthenticator(Boolean roamingAuthenticator) {
        this.roamingAuthenticator = roamingAuthenticator;
    }

    public void setSecondFactorOnly(Boolean secondFactorOnly) {
        this.secondFactorOnly = secondFactorOnly;
    }

    public void setSupportedExtensionIDs(String[] supportedExtensionIDs) {
        this.supportedExtensionIDs = supportedExtensionIDs;
    }

    public void setTcDisplay(Short tcDisplay) {
        this.tcDisplay = tcDisplay;
    }

    public void setTcDisplayContentType(String tcDisplayContentType) {
        this.tcDisplayContentType = tcDisplayContentType;
    }

    public void setTcDisplayPNGCharacteristics(DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics) {
        this.tcDisplayPNGCharacteristics = tcDisplayPNGCharacteristics;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserEnrolled(Boolean userEnrolled) {
        this.userEnrolled = userEnrolled;
    }

    public void setUserVerification(Integer userVerification) {
        this.userVerification = userVerification;
    }
}
