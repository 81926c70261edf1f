package com.priralio.fido.uaf.protocol;

import com.google.gson.annotations.SerializedName;
import com.priralio.fido.asm.process.protocol.Extension;

import java.util.ArrayList;

/**
 * Holds criteria used to match an {@link Authenticator}
 */
public final class MatchCriteria {

    /**
     * 선택적. Array of strings, where an AAID must be matched against one in the list.
     */
    @SerializedName("aaid")
    private String[] aaid;

    /**
     * 선택적. 내부 용어. AAID의 첫 4자리가 되고 vendor 에 해당하는 파라미터.
     */
    @SerializedName("vendorID")
    private String[] vendorID;

    /**
     * 선택적. array of strings, where a KeyID must be matched against one in the list.
     */
    @SerializedName("keyIDs")
    private String[] keyIDs;

    /**
     * 선택적. user verification mask.
     */
    @SerializedName("userVerification")
    private Long userVerification;

    /**
     * 선택적. 내부 용어. indicates how keys are stored. 즉, mask integer type.
     */
    @SerializedName("keyProtection")
    private Short keyProtection;

    /**
     * 선택적. Indicates how the FIDO Authenticator’s matcher is protected. 즉, mask integer type.
     */
    @SerializedName("matcherProtection")
    private Short matcherProtection;

    /**
     * 선택적. The attachment hint of the Authenticator. 적용 내용은 mask integer type
     */
    @SerializedName("attachmentHint")
    private Long attachmentHint;

    /**
     * 선택적. transaction confirmation display type mask.
     */
    @SerializedName("tcDisplay")
    private Short tcDisplay;

    /**
     * 선택적. 허용되는 authenticationAlgorithm 목록.
     */
    @SerializedName("authenticationAlgorithms")
    private Short[] authenticationAlgorithms;

    /**
     * 선택적. An array of assertionScheme that needs to be matched against the authenticatorInfo.assertionScheme for the authenticators.
     */
    @SerializedName("assertionSchemes")
    private String[] assertionSchemes;

    /**
     * 선택적. 허용되는 attestation type 목록.
     */
    @SerializedName("attestationTypes")
    private Short[] attestationTypes;

    /**
     * 선택적. 내부 용어. certain version of authenticator. 즉, mask integer type
     */
    @SerializedName("authenticatorVersion")
    private Short authenticatorVersion;

    /**
     * 선택적. A list of {@link Extension}.
     */
    @SerializedName("exts")
    private Extension[] exts;

    /**
     * A null field means the criterion is absent. UAFUtil tests only fields whose getter is
     * non-null. The boxed Long and Short types keep absence distinct from zero.
     */
    public String[] getAaid() {
        return aaid;
    }

    public String[] getAssertionSchemes() {
        return assertionSchemes;
    }

    public Long getAttachmentHint() {
        return attachmentHint;
    }

    public Short[] getAttestationTypes() {
        return attestationTypes;
    }

    public Short[] getAuthenticationAlgorithms() {
        return authenticationAlgorithms;
    }

    public Short getAuthenticatorVersion() {
        return authenticatorVersion;
    }

    public Extension[] getExts() {
        return exts;
    }

    public String[] getKeyIDs() {
        return keyIDs;
    }

    public Short getKeyProtection() {
        return keyProtection;
    }

    public Short getMatcherProtection() {
        return matcherProtection;
    }

    public Short getTcDisplay() {
        return tcDisplay;
    }

    public Long getUserVerification() {
        return userVerification;
    }

    public String[] getVendorID() {
        return vendorID;
    }

    /**
     * Exact, case-sensitive comparison. Returns false when the list is null or empty, and a null
     * value never matches.
     */
    public boolean matchesAAID(final String value) {
        if (aaid != null && aaid.length > 0) {
            for (final String key : aaid) {
                if (key.equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Follows the same rule as matchesAAID, applied to assertion scheme strings.
     */
    public boolean matchesAssertionSchemes(final String value) {
        if (assertionSchemes != null && assertionSchemes.length > 0) {
            for (final String assertion : assertionSchemes) {
                if (assertion.equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when the two masks share exactly one bit from 1 to 256. For example, 0x3 against
     * 0x2 gives 2 and matches, while 0x3 against 0x3 gives 3 and does not. this.attachmentHint is
     * unboxed, so it must be non-null.
     */
    public boolean matchesAttachmentHint(final long attachmentHint) {
        final int value = (int) (attachmentHint & this.attachmentHint);
        return value == 1 ||
                value == 2 ||
                value == 4 ||
                value == 8 ||
                value == 16 ||
                value == 32 ||
                value == 64 ||
                value == 128 ||
                value == 256;

    }

    /**
     * ANDs each listed type with value. It matches only when the result equals one of the two
     * listed constants; any other overlap gives false.
     */
    public boolean matchesAttestationType(final short value) {
        if (attestationTypes != null && attestationTypes.length > 0) {
            for (final short data : attestationTypes) {
                final int attestationType = (int) (data & value);
                if (attestationType == 15879 ||
                        attestationType == 15880) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when any of the authenticator's attestation types matches. A null or empty input gives
     * false.
     */
    public boolean matchesAttestationTypes(final short[] values) {
        if (values != null && values.length > 0) {
            for (final short value : values) {
                if (matchesAttestationType(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unboxes authenticatorVersion, so it must be non-null. Passes when the given version is equal
     * to it or higher.
     */
    public boolean matchesAuthenticatorVersion(final short value) {
        return authenticatorVersion <= value;
    }

    /**
     * Matches when data AND value is between 1 and 6 for any listed algorithm. Because it ANDs
     * rather than compares, a listed 7 and a value 3 give 3, which matches.
     */
    public boolean matchesAuththencationAlgorithms(final short value) {
        if (authenticationAlgorithms != null && authenticationAlgorithms.length > 0) {
            for (final short data : authenticationAlgorithms) {
                final int authenticationAlgorithm = (int) (data & value);
                switch (authenticationAlgorithm) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        return true;
                    default:
                        break;
                }
            }
        }
        return false;
    }

    /**
     * Returns the key IDs present in both lists. Returns null, never an empty array, when either
     * list is null or empty or nothing is shared. For example, {"a","b"} against {"b","c"} gives
     * {"b"}. Duplicates repeat in the result.
     */
    public String[] matchesKeyIDs(String[] value) {
        String[] matchKeyID = null;
        if (keyIDs != null && keyIDs.length > 0 && value != null && value.length > 0) {
            ArrayList<String> keys = new ArrayList<>();
            for (final String data : keyIDs) {
                for (final String keyID : value) {
                    if (data.equals(keyID)) {
                        keys.add(keyID);
                    }
                }
            }
            if (keys.size() > 0) {
                matchKeyID = keys.toArray(new String[0]);
            }
        }
        return matchKeyID;
    }

    /**
     * True only when value AND keyProtection is a single bit from 1 to 16. For example, 0x6 AND
     * 0x6 gives 6 and fails. keyProtection is unboxed, so it must be non-null.
     */
    public boolean matchesKeyProtection(final long value) {
        final int keyProtection = (int) (value & this.keyProtection);
        return keyProtection == 1 ||
                keyProtection == 2 ||
                keyProtection == 4 ||
                keyProtection == 8 ||
                keyProtection == 16;

    }

    /**
     * Applies the same single-bit rule, allowing only 1, 2 or 4.
     */
    public boolean matchesMatcherProtection(long value) {
        final int matcherProtection = (int) (value & this.matcherProtection);
        return matcherProtection == 1 ||
                matcherProtection == 2 ||
                matcherProtection == 4;
    }

    /**
     * Applies the same single-bit rule, allowing 1 through 16.
     */
    public boolean matchesTCDisplay(short value) {
        final int tcDisplay = (int) (value & this.tcDisplay);
        return tcDisplay == 1 ||
                tcDisplay == 2 ||
                tcDisplay == 4 ||
                tcDisplay == 8 ||
                tcDisplay == 16;
    }

    /**
     * Equal masks match even when they contain 0x400. Otherwise, for example, 0x402 against 0x002
     * fails, while 0x006 against 0x002 matches. this.userVerification must be non-null.
     */
    public boolean matchesUserVerification(final long userVerification) {
        // 0x400 bit 는 양쪽 모두 없는 경우에만 bit 교집합으로 매칭한다.
        return this.userVerification == userVerification ||
                (userVerification & 0x400L) == 0L &&
                        (0x400L & this.userVerification) == 0L &&
                        (userVerification & this.userVerification) != 0L;
    }

    /**
     * value must be non-null and at least four characters long, or substring throws. Its first
     * four characters are compared exactly with each vendorID.
     */
    public boolean matchesVendorID(final String value) {
        if (vendorID != null && vendorID.length > 0) {
            String temp = value.substring(0, 4);
            for (final String data : vendorID) {
                if (data.equals(temp)) {
                    return true;
                }
            }
        }
        return false;
    }
}
