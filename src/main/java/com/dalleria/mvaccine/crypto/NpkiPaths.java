/*
 * Holds constant paths and names for the NPKI certificate tree on external storage, which
 * implementing classes such as CertFileScanner read directly. The absolute paths sit under
 * /sdcard/NPKI as one folder per authority, most with a USER subfolder. The relative variants drop
 * the /sdcard/ prefix, and the bare names give only the folder name. Several constants are empty
 * strings.
 */
package com.dalleria.mvaccine.crypto;

public interface NpkiPaths {

    /**
     * The root that ensureDirs creates first. Every absolute path below repeats this prefix
     * literally, so a change here must be copied into each of them.
     */
    String NPKI_ROOT_PATH = (
            "/sdcard/NPKI"
    );

    /**
     * CertFileScanner appends this name to every folder found under the root, not only to the
     * folders listed here.
     */
    String USER_DIR_NAME = (
            "USER"
    );

    String YESSIGN_NAME = (
            "yessign"
    );

    String YESSIGN_PATH = (
            "/sdcard/NPKI/yessign"
    );

    String YESSIGN_USER_PATH = (
            "/sdcard/NPKI/yessign/USER"
    );

    String EMPTY_STRING = (
            ""
    );

    String CROSSCERT_NAME = (
            "CrossCert"
    );

    String CROSSCERT_RELATIVE_PATH = (
            "NPKI/CrossCert"
    );

    String EMPTY_TEXT = (
            ""
    );

    String EMPTY_VALUE = (
            ""
    );

    String KICA_NAME = (
            "KICA"
    );

    String KICA_USER_PATH = (
            "/sdcard/NPKI/KICA/USER"
    );

    String SIGNKOREA_NAME = (
            "SignKorea"
    );

    String SIGNKOREA_USER_PATH = (
            "/sdcard/NPKI/SignKorea/USER"
    );

    /**
     * ensureDirs creates this path with a single mkdir, which succeeds only if the NCASign folder
     * already exists.
     */
    String NCASIGN_USER_PATH = (
            "/sdcard/NPKI/NCASign/USER"
    );

    String KISA_NAME = (
            "KISA"
    );

    String KISA_PATH = (
            "/sdcard/NPKI/KISA"
    );

    String TRADESIGN_NAME = (
            "TradeSign"
    );

    String EMPTY_LITERAL = (
            ""
    );

    String TRADESIGN_RELATIVE_PATH = (
            "NPKI/TradeSign"
    );

    String CROSSCERT_PATH = (
            "/sdcard/NPKI/CrossCert"
    );

    String CROSSCERT_USER_PATH = (
            "/sdcard/NPKI/CrossCert/USER"
    );

    String EMPTY_ENTRY = (
            ""
    );

    String KICA_PATH = (
            "/sdcard/NPKI/KICA"
    );

    String EMPTY_CONSTANT = (
            ""
    );

    String SIGNKOREA_PATH = (
            "/sdcard/NPKI/SignKorea"
    );

    String SIGNKOREA_RELATIVE_PATH = (
            "NPKI/SignKorea"
    );

    String TRADESIGN_PATH = (
            "/sdcard/NPKI/TradeSign"
    );

    String TRADESIGN_USER_PATH = (
            "/sdcard/NPKI/TradeSign/USER"
    );

    String YESSIGN_RELATIVE_PATH = (
            "NPKI/yessign"
    );
}
