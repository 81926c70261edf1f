/*
 * Lists the supported banks, each with a three-digit bank code, a Korean display name, an image
 * base name and a three-month search flag, and offers static lookups by code. Lookups walk
 * values() in declaration order and return the first entry whose code matches, so a null or
 * unknown code gives null or false instead of throwing. getSettingKeys builds an ordered list of
 * setting keys with a fixed head and a shuffled tail.
 */
package com.evmevik.bank1s.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 *
 * 지원 은행정보
 *
 */

public enum BankInfo {

    BANK_KB("004", "국민", "bank_kb", false),
    BANK_SHINHAN("088", "신한", "bank_shinhan", false),
    BANK_WOORI("020", "우리", "bank_woori",false),

    BANK_KEB("081", "하나", "bank_keb", true),
    BANK_IBK("003", "기업", "bank_ibk", false),
    BANK_NH("011", "농협", "bank_nh", false),
    BANK_SC("023", "SC", "bank_sc", true),
    BANK_CITI("027", "씨티", "bank_citi", false),
    BANK_KDB("002", "산업", "bank_kdb", false),
    BANK_MG("045", "새마을", "bank_mg", false),
    BANK_SH("007", "수협", "bank_sh", false),
    BANK_CU("048", "신협", "bank_cu", false),

    BANK_EPOST("071", "우체국", "bank_epost", true),
    BANK_BNK("032", "부산", "bank_bnk", false),
    BANK_KNK("039", "경남", "bank_bnk", false),
    BANK_DGB("031", "대구", "bank_dgb", false),
    BANK_JBBANK("037", "전북", "bank_kjbank", true),

    BANK_KJBANK("034", "광주", "bank_kjbank", false),
    BANK_JJBANK("035", "제주", "bank_shinhan", false),
    BANK_KBANK("089", "케이뱅크", "bank_kbank", false);

    private final String bankCode;
    private final String bankName;
    private final String bankImageUrl;
    private final boolean isSearchThreeMonth;

    /**
     * Appended to bankImageUrl by getImageUrl to pick the normal or the selected image.
     */
    private static String normalSuffix = "_nor";
    private static String selectedSuffix = "_sel";

    BankInfo(final String code, final String name, final String image, final boolean isSearchThreeMonth) {
        this.bankCode = code;
        this.bankName = name;
        this.bankImageUrl = image;
        this.isSearchThreeMonth = isSearchThreeMonth;
    }

    public static BankInfo[] getAll() {
        return BankInfo.values();
    }

    public static ArrayList<String> getSettingKeys() {

        ArrayList<String> settingKeysArr = new ArrayList<String>();

        // These seven keys always come first and keep this order.
        String[] fixedSettingKeys = {
                "setting_bank_kb", "setting_bank_shinhan", "setting_bank_nh", "setting_bank_ibk",
                "setting_bank_kdb", "setting_bank_keb", "setting_bank_woori"
        };

        // The ten keys here are shuffled on each call, so the result is 17 keys with a stable
        // first seven and a random order after them.
        String[] suffleSettingKeys = {
                "setting_bank_sc", "setting_bank_citi", "setting_bank_mg", "setting_bank_sh", "setting_bank_cu",
                "setting_bank_epost", "setting_bank_bnk", "setting_bank_dgb", "setting_bank_kjbank", "setting_bank_kbank"
        };

        ArrayList<String> sufflePart = new ArrayList<String>();
        sufflePart.addAll(Arrays.asList(suffleSettingKeys));
        Collections.shuffle(sufflePart);

        settingKeysArr.addAll(Arrays.asList(fixedSettingKeys));
        settingKeysArr.addAll(sufflePart);

        return settingKeysArr;
    }

    public String getBankCode () {
        return this.bankCode;
    }
    public String getBankName() {
        return this.bankName;
    }

    /**
     * Returns the display name of the first bank with this code, for example "020" gives "우리";
     * null or an unmatched code gives null.
     */
    public static String getBankNameByCode(String bankCode) {

        if (bankCode == null) return null;

        for (BankInfo item : BankInfo.values()) {
            if (item.bankCode.equals(bankCode)) {
                return item.bankName;
            }
        }
        return null;
    }

    /**
     * Example: BANK_KB gives "bank_kb_sel" when focused and "bank_kb_nor" otherwise. Banks that
     * share a base name, such as BANK_BNK and BANK_KNK, get the same images.
     */
    public String getImageUrl(boolean focus) {
        if (focus) {
            return this.bankImageUrl + BankInfo.selectedSuffix;
        }
        return this.bankImageUrl + BankInfo.normalSuffix;
    }

    /**
     * Returns the flag of the first bank with this code, for example "081" gives true and "004"
     * gives false; null or an unmatched code also gives false.
     */
    public static boolean isSearchThreeMonthByCode(String bankCode) {
        if (bankCode == null) return false;
        for (BankInfo item : BankInfo.values()) {
            if (item.bankCode.equals(bankCode)) {
                return item.isSearchThreeMonth;
            }
        }
        return false;
    }
}
