/*
 * Writes a file that SGP7FileDecoder reads back: a reserved header of empty.length bytes, then the
 * content as the DataGenerator transforms it chunk by chunk. After doFinal, it asks the generator
 * for its encoded PKCS#7 structure. It then writes a 4-byte length plus that structure over the
 * start of the reserved header. encode runs inside a privileged block and returns the file size,
 * or 0 on failure. main is a demonstration with a signed-and-enveloped generator.
 */
package com.sg.welleza.api.pkcs7;

import com.sg.welleza.api.SGAPI;
import com.sg.welleza.api.crypto.SGFile;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGPkcs7Exception;
import com.sg.welleza.api.key.SGCertificateFactory;
import com.sg.welleza.api.key.SGCertificateSet;
import com.sg.welleza.api.key.SGKeyFactory;
import com.sg.welleza.common.util.ByteUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.security.AccessController;
import java.security.PrivilegedAction;

public class SGP7FileEncoder extends FileCommon {

	DataGenerator generator;

	public SGP7FileEncoder(DataGenerator generator) {
		this.generator = generator;
	}

	public static void main(String[] args) throws SGCryptoException, SGPkcs7Exception, IOException {
		SGAPI.init();

		SGCertificateSet certSet = new SGCertificateSet();

		certSet.setSignCertificate(SGCertificateFactory.getInstance().generateCertificate(new File("myCert/signCert.der")));
		certSet.setSignPrivateKey(SGKeyFactory.getInstance().generatePrivate(
				SGFile.readBytes("myCert/signPri.key"), "PASSWORD"));
		certSet.setKmCertificate(SGCertificateFactory.getInstance().generateCertificate(new File("myCert/kmCert.der")));
		certSet.setKmPrivateKey(SGKeyFactory.getInstance().generatePrivate(
				SGFile.readBytes("myCert/kmPri.key"), "PASSWORD"));

		SGSignedAndEnvelopedDataGenerator signedAndEnvelopedDataGenerator = new SGSignedAndEnvelopedDataGenerator("AES256/CBC/PKCS5", "SHA-256");
		signedAndEnvelopedDataGenerator.init(1);
		// The key-management certificate is the recipient, and the whole certificate set supplies
		// the signer.
		signedAndEnvelopedDataGenerator.addRecipient(certSet.getKmCertificate());
		signedAndEnvelopedDataGenerator.addSignerCertificate(certSet);

		new File("p7.out").delete();
		SGP7FileEncoder sg7fe = new SGP7FileEncoder(signedAndEnvelopedDataGenerator);

		long encodedSize = sg7fe.encode("c:\\BerReader.exe", "p7.out");

		System.out.println("Encoded fileSize = " + encodedSize);

	}

	public long encode(final String inFile, final String outFile) {

		return ((Long)AccessController.doPrivileged(new PrivilegedAction() {

			// These are held as fields of the action so that the finally block can close whatever
			// was opened.
			RandomAccessFile file = null;
			FileChannel outFileChannel = null;

			FileInputStream fis = null;
			FileChannel inFileChannel = null;

			public Object run() {
				try {
					file = new RandomAccessFile(outFile, "rw");
					file.setLength(0);
					outFileChannel = file.getChannel();

					fis = new FileInputStream(inFile);
					inFileChannel = fis.getChannel();

					// 크기와 pkcs7 데이터를 마지막에 쓸 자리를 먼저 비워 둔다.
					outFileChannel.write(copyValue(empty, writeBuffer));

					int readSize = 0;
					int writeSize = 0;
					byte[] b = new byte[10000];

					long startTime = System.currentTimeMillis();
					int count = 0;
					while ((count = inFileChannel.read(readBuffer)) > 0) {
						readValue(readBuffer, b, 0, count);

						// The generator must return an array from update and doFinal, since its
						// length is read. A generator that kept output internally and returned
						// null would fail here with NullPointerException.
						byte[] updated = generator.update(b, 0, count);
						outFileChannel.write(copyValue(updated, writeBuffer));

						writeSize += updated.length;

						readSize += count;

						readBuffer.clear();
					}

					byte[] out = generator.doFinal();
					outFileChannel.write(copyValue(out, writeBuffer));
					writeSize += out.length;

					long consumedTime = System.currentTimeMillis()-startTime;

					System.out.println("time: " + consumedTime + " ms");

					System.out.println("readSize = " + readSize);
					System.out.println("writeSize = " + writeSize);

					// Requested only after doFinal, once the generator has processed all the
					// content.
					byte[] encoded = generator.getEncoded();

					byte[] pkcs7Size = new byte[4];

					System.out.println("pkcs7Data.length = " + encoded.length);
					// With an 800-byte structure, the header becomes the 4 size bytes followed by
					// 800 bytes starting at offset 4.
					ByteUtils.intToBytes(encoded.length, pkcs7Size);
					outFileChannel.position(0);
					outFileChannel.write(copyValue(pkcs7Size, writeBuffer));
					outFileChannel.write(copyValue(encoded, writeBuffer));

					// On any exception the stack trace is printed, every opened stream is closed
					// and 0 is returned.
					return new Long(outFileChannel.size());
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (inFileChannel != null) {
						try {
							inFileChannel.close();
						} catch (IOException e) {
						}
					}
					if (outFileChannel != null) {
						try {
							outFileChannel.close();
						} catch (IOException e) {
						}
					}
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
						}
					}
					if (file != null) {
						try {
							file.close();
						} catch (IOException e) {
						}
					}
				}
				return new Long(0);
			}
		}));
	}
}
