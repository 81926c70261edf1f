/*
 * Reverses the file layout written by SGP7FileEncoder: a 4-byte size, then that many bytes of
 * PKCS#7 data, then the content from offset empty.length onward. decode loads the PKCS#7 bytes
 * into the DataParser with setDetachedData. It then streams the remaining bytes through
 * parser.update, writes each result to the output file and finishes with parser.doFinal. It works
 * through the readBuffer and writeBuffer inherited from FileCommon. main is a demonstration run
 * with a key-management certificate and private key.
 */
package com.sg.welleza.api.pkcs7;

import com.sg.welleza.api.SGAPI;
import com.sg.welleza.api.crypto.SGFile;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGCertificateFactory;
import com.sg.welleza.api.key.SGCertificateSet;
import com.sg.welleza.api.key.SGKeyFactory;
import com.sg.welleza.common.util.ByteUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.security.AccessController;
import java.security.PrivilegedAction;

public class SGP7FileDecoder extends FileCommon {

	DataParser parser;

	public SGP7FileDecoder(DataParser parser) {
		this.parser = parser;
	}

	public static void main(String[] args) throws SGCryptoException, IOException {

		SGAPI.init();

		SGCertificateSet certSet = new SGCertificateSet();

		certSet.setSignCertificate(SGCertificateFactory.getInstance().generateCertificate(new File("myCert/signCert.der")));
		certSet.setSignPrivateKey(SGKeyFactory.getInstance().generatePrivate(
				SGFile.readBytes("myCert/signPri.key"), "PASSWORD"));
		certSet.setKmCertificate(SGCertificateFactory.getInstance().generateCertificate(new File("myCert/kmCert.der")));
		certSet.setKmPrivateKey(SGKeyFactory.getInstance().generatePrivate(
				SGFile.readBytes("myCert/kmPri.key"), "PASSWORD"));

		// Removes any earlier output file before decoding.
		new File("BerReader.exe").delete();
		SGSignedAndEnvelopedData data = new SGSignedAndEnvelopedData();
		data.init(1, certSet.getKmCertificate(), certSet.getKmPrivateKey());

		SGP7FileDecoder p7fe = new SGP7FileDecoder(data);
		long encodedSize = p7fe.decode("p7.out", "BerReader.exe");

		System.out.println("Decoded fileSize = " + encodedSize);
	}

	/**
	 * Fills b with len bytes from the channel's current position, in chunks no larger than
	 * readBuffer. Each read must fill the buffer's limit, or an IOException is thrown, so a short
	 * read counts as a truncated file. With a 4096-byte buffer and a len of 10000, it reads 4096,
	 * then 4096, then 1808 after capping the limit, and returns 10000.
	 */
	final int readFully(FileChannel channel, byte[] b, int offset, int len)
			throws IOException {

		int read = 0;
		int readCount = 0;
		int uncompleted = len - offset;
		while (uncompleted > 0) {
			readBuffer.clear();
			if (readBuffer.capacity() > uncompleted) {
				readBuffer.limit(uncompleted);
			}

			readCount = channel.read(readBuffer);
			if (readCount < readBuffer.limit()) {
				System.out.println("readCount = " + readCount);
				System.out.println("readBuffer.limit() = " + readBuffer.limit());
				throw new IOException("Fail to read the full buffer!");
			}

			uncompleted -= readCount;

			read += readValue(readBuffer, b, read, readCount);
		}
		// Leaves readBuffer cleared for the caller's next read.
		readBuffer.clear();

		return read;
	}

	public long decode(final String inFile, final String outFile) {

		return ((Long) AccessController
				.doPrivileged(new PrivilegedAction() {

					public Object run() {

						RandomAccessFile file = null;
						FileChannel outFileChannel = null;

						FileChannel inFileChannel = null;

						try {
							// "rw" does not truncate an existing file, so it is emptied here.
							file = new RandomAccessFile(outFile, "rw");
							file.setLength(0);
							outFileChannel = file.getChannel();

							inFileChannel = new RandomAccessFile(inFile, "r")
									.getChannel();

							// pkcs7 데이터의 크기를 읽는다.
							readBuffer.limit(4);
							int readCount = inFileChannel.read(readBuffer);
							if (readCount < readBuffer.limit()) {
								throw new IOException(
										"Failed to read the size field!");
							}
							byte[] sizeArray = new byte[4];
							readValue(readBuffer, sizeArray);
							int size = ByteUtils.bytesToInt(sizeArray);
							// Rejects a negative size, or one larger than what remains in the
							// file, before allocating the array.
							if (size < 0
									|| size > inFileChannel.size()
											- inFileChannel.position()) {
								throw new IOException(
										"Invalid size field: " + size);
							}
							// pkcs7 데이터를 메모리에 적재한다.
							byte[] pkcs7Data = new byte[size];
							readFully(inFileChannel, pkcs7Data, 0, size);
							System.out.println("pkcs7Data.length = " + size);
							// The parser receives the PKCS#7 structure first, before any of the
							// content that follows.
							parser.setDetachedData(pkcs7Data);

							int readSize = 0;
							int writeSize = 0;
							byte[] b = new byte[10000];

							// Skips the header area the encoder reserved; content starts right
							// after it, however much of it the size and PKCS#7 data used.
							inFileChannel.position(empty.length);

							int count = 0;
							while ((count = inFileChannel.read(readBuffer)) > 0) {
								readValue(readBuffer, b, 0, count);

								// Each chunk's output is written at once, and writeSize sums the
								// output lengths.
								byte[] out = parser.update(b, 0, count);

								writeSize += out.length;

								copyValue(out, writeBuffer);
								outFileChannel.write(writeBuffer);

								readSize += count;

								readBuffer.clear();
								writeBuffer.clear();
							}
							System.out.println("readSize = " + readSize);

							// Flushes whatever output the parser still holds.
							byte[] finalOut = parser.doFinal();

							copyValue(finalOut, writeBuffer);
							outFileChannel.write(writeBuffer);

							writeSize += finalOut.length;

							System.out.println("writeSize = " + writeSize);
							System.out.println("decrypted.length = "
									+ file.length());

							// On any exception the stack trace is printed, both channels are
							// closed and -1 is returned instead of a size.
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
						}
						return new Long(-1);
					}
				}));

	}
}
