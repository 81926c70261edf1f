/*
 * Maps one-letter codes to scrapping types; fromCode looks a code up by exact, case-sensitive
 * match.
 */
package com.evmevik.healthnotifier.constants;

public enum ScrappingType {
    NOT_MATCHED(""), PERSONAL_INSURANCE("I"), HEALTH_SERVICE("M");

    private String code;

    private ScrappingType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static ScrappingType fromCode(String code) {
        ScrappingType retType = NOT_MATCHED;
        for (ScrappingType type : ScrappingType.values()) {
            // A null code matches nothing, so the loop falls through to NOT_MATCHED; for example
            // "M" gives HEALTH_SERVICE and "X" gives NOT_MATCHED.
            if (code != null && code.equals(type.getCode())) {
                retType = type;
                break;
            }
        }
        return retType;
    }
}
