package com.priralio.fido.uaf.protocol;

import com.google.gson.annotations.SerializedName;
import com.priralio.fido.asm.process.protocol.DisplayPNGCharacteristicsDescriptor;

/**
 * The information describing an available Authenticator.
 */
public final class Authenticator {

    /**
     * A human-friendly title describing the UAF device.
     */
    @SerializedName("title")
    private String title;

    /**
     * The Authenticator Attestation ID (AAID) for this device.
     */
    @SerializedName("aaid")
    private String aaid;

    /**
     * A human friendly description of the device.
     */
    @SerializedName("description")
    private String description;

    /**
     * The UAF protocol versions supported by this Authenticator.
     */
    @SerializedName("supportedUAFVersions")
    private com.priralio.fido.asm.process.protocol.Version[] supportedUAFVersions;

    /**
     * An assertion scheme supported by this authenticator.
     */
    @SerializedName("assertionScheme")
    private String assertionScheme;

    /**
     * The supported authentication algorithm for this device.
     */
    @SerializedName("authenticationAlgorithm")
    private short authenticationAlgorithm;

    /**
     * Set of supported attestation types for this Authenticator.
     */
    @SerializedName("attestationTypes")
    private short[] attestationTypes;

    /**
     * Mask of user verification methods supported by this Authenticator.
     */
    @SerializedName("userVerification")
    private long userVerification;

    /**
     * Mask of key protection types supported by this Authenticator.
     */
    @SerializedName("keyProtection")
    private short keyProtection;

    /**
     * Mask of matcher protection types supported by this Authenticator.
     */
    @SerializedName("matcherProtection")
    private short matcherProtection;

    /**
     * The attachment hint mask of this Authenticator.
     */
    @SerializedName("attachmentHint")
    private long attachmentHint;

    /**
     * Denotes whether this Authenticator is used as second factor only.
     */
    @SerializedName("isSecondFactorOnly")
    private boolean secondFactorOnly;

    /**
     * Display type of TransactionConfirmation display which this Authenticator supports.
     */
    @SerializedName("tcDisplay")
    private short tcDisplay;

    /**
     * Content type of the TransactionConfirmation display.
     */
    @SerializedName("tcDisplayContentType")
    private String tcDisplayContentType;

    /**
     * PNG characteristics of the TransactionConfirmation display.
     */
    @SerializedName("tcDisplayPNGCharacteristics")
    private DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics;

    /**
     * The icon for this Authenticator.
     */
    @SerializedName("icon")
    private String icon;

    /**
     * The list of UAF extension IDs supported by this authenticator.
     */
    @SerializedName("supportedExtensionIDs")
    private String[] supportedExtensionIDs;

    /**
     * Array arguments are stored by reference. Gson deserialization fills the fields by their
     * SerializedName keys without calling this constructor; the JSON key "isSecondFactorOnly" maps
     * to secondFactorOnly.
     */
    public Authenticator(final String title, final String aaid, final String description, final com.priralio.fido.asm.process.protocol.Version[] supportedUAFVersions, final String assertionScheme, final short authenticationAlgorithm, final short[] attestationTypes, final long userVerification, final short keyProtection, final short matcherProtection, final long attachmentHint, final boolean secondFactorOnly, final short tcDisplay, final String tcDisplayContentType, final DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics, final String icon, final String[] supportedExtensionIDs) {
        this.title = title;
        this.aaid = aaid;
        this.description = description;
        this.supportedUAFVersions = supportedUAFVersions;
        this.assertionScheme = assertionScheme;
        this.authenticationAlgorithm = authenticationAlgorithm;
        this.attestationTypes = attestationTypes;
        this.userVerification = userVerification;
        this.keyProtection = keyProtection;
        this.matcherProtection = matcherProtection;
        this.attachmentHint = attachmentHint;
        this.secondFactorOnly = secondFactorOnly;
        this.tcDisplay = tcDisplay;
        this.tcDisplayContentType = tcDisplayContentType;
        this.tcDisplayPNGCharacteristics = tcDisplayPNGCharacteristics;
        this.icon = icon;
        this.supportedExtensionIDs = supportedExtensionIDs;
    }

    /**
     * Compared by exact string equality against the aaid lists in MatchCriteria.
     */
    public String getAaid() {
        return aaid;
    }

    public String getAssertionScheme() {
        return assertionScheme;
    }

    /**
     * A long mask. MatchCriteria ANDs it with its own attachmentHint mask.
     */
    public long getAttachmentHint() {
        return attachmentHint;
    }

    /**
     * May be null. matchesAttestationTypes treats a null or empty array as no match.
     */
    public short[] getAttestationTypes() {
        return attestationTypes;
    }

    /**
     * Holds a single value, unlike the list in MatchCriteria. Matching ANDs it with each listed
     * algorithm.
     */
    public short getAuthenticationAlgorithm() {
        return authenticationAlgorithm;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * A short mask, widened to long when it is passed to matchesKeyProtection.
     */
    public short getKeyProtection() {
        return keyProtection;
    }

    public short getMatcherProtection() {
        return matcherProtection;
    }

    public String[] getSupportedExtensionIDs() {
        return supportedExtensionIDs;
    }

    public com.priralio.fido.asm.process.protocol.Version[] getSupportedUAFVersions() {
        return supportedUAFVersions;
    }

    /**
     * A short mask, compared bitwise in matchesTCDisplay.
     */
    public short getTcDisplay() {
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

    public long getUserVerification() {
        return userVerification;
    }

    public boolean isSecondFactorOnly() {
        return secondFactorOnly;
    }
}
