package com.sg.welleza.api.key;

import com.sg.welleza.api.exception.SGCertificateException;
import com.sg.welleza.api.key.impl.NPKICertificate;
import com.sg.welleza.api.key.impl.RAWCertificate;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Makes SGCertificates from DER certificate bytes ("NPKI", the default) or from bare DER public
 * keys ("RAW").
 */
public class SGCertificateFactory {
    private static final SGCertificateFactory instance = new SGCertificateFactory("NPKI");
    private final String type;

    private SGCertificateFactory(String type) {
        this.type = type;
    }

    public static SGCertificateFactory getInstance() {
        return instance;
    }

    public static SGCertificateFactory getInstance(String type) {
        return "NPKI".equals(type) ? instance : new SGCertificateFactory(type);
    }

    public SGCertificate generateCertificate(byte[] encoded) throws SGCertificateException {
        if ("RAW".equals(type)) {
            return new RAWCertificate(encoded);
        }
        return new NPKICertificate(encoded);
    }

    public SGCertificate generateCertificate(File file) throws SGCertificateException {
        try {
            return generateCertificate(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            throw new SGCertificateException("IOException", e);
        }
    }
}
