/*
 * Implements the KeyManager contract once for a single key type: subclasses supply parsing,
 * validation, key generation and primitive construction, and the final methods wire these into
 * fixed pipelines. Serialized input is parsed first, with protobuf parse errors rethrown as
 * GeneralSecurityException, while already-parsed messages are type-checked against the stored
 * proto classes. Each new key passes format validation, generation and key validation, and each
 * key is validated again before a primitive is built from it.
 */
package com.google.crypto.tink;

import com.google.crypto.tink.annotations.Alpha;
import com.google.crypto.tink.proto.KeyData;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;

import java.security.GeneralSecurityException;

/**
 * Base {@link KeyManager} that parses, validates and builds keys from protos.
 *
 * @param <P> The primitive for this key manager
 * @param <KeyProto> The key type
 * @param <KeyFormatProto> The key format proto, describes how to generate a key
 */
@Alpha
public abstract class KeyManagerBase<P, KeyProto extends MessageLite, KeyFormatProto extends MessageLite>
    implements KeyManager<P> {
  /**
   * Class tokens are kept because generic types are erased at runtime; they drive the instance
   * checks and the error messages.
   */
  private final Class<P> a;
  private final Class<KeyProto> b;
  private final Class<KeyFormatProto> c;
  // Type URL that all keys managed by this key manager have.
  private final String d;

  protected KeyManagerBase(
      final Class<P> primitiveClass,
      final Class<KeyProto> keyProtoClass,
      final Class<KeyFormatProto> keyFormatProtoClass,
      final String typeUrl) {
    this.a = primitiveClass;
    this.b = keyProtoClass;
    this.c = keyFormatProtoClass;
    this.d = typeUrl;
  }

  @SuppressWarnings("unchecked")
  private static <Casted> Casted a(
      Object objectToCast, String exceptionText, Class<Casted> classObject)
      throws GeneralSecurityException {
    if (classObject.isInstance(objectToCast)) {
      return (Casted) objectToCast;
    }
    throw new GeneralSecurityException(exceptionText);
  }

  /**
   * The format is validated before any key is generated, and the generated key then meets the same
   * validateKey rule that getPrimitive applies.
   */
  private KeyProto b(KeyFormatProto keyFormatProto)
      throws GeneralSecurityException {
    validateKeyFormat(keyFormatProto);
    KeyProto key = newKeyFromFormat(keyFormatProto);
    validateKey(key);
    return key;
  }

  /**
   * Shared by both getPrimitive overloads, so a key parsed from bytes and one passed as a message
   * are validated the same way before use.
   */
  private P c(KeyProto key) throws GeneralSecurityException {
    validateKey(key);
    return getPrimitiveFromKey(key);
  }

  protected abstract KeyProto parseKeyProto(ByteString serializedKey)
      throws InvalidProtocolBufferException;

  protected abstract KeyFormatProto parseKeyFormatProto(ByteString serializedKeyFormat)
      throws InvalidProtocolBufferException;

  protected abstract void validateKey(KeyProto key) throws GeneralSecurityException;

  protected abstract void validateKeyFormat(KeyFormatProto keyFormat)
      throws GeneralSecurityException;

  protected abstract KeyProto newKeyFromFormat(KeyFormatProto keyFormat)
      throws GeneralSecurityException;

  @Override
  public final boolean doesSupport(String typeUrl) {
    // Exact, case-sensitive match; a null argument throws NullPointerException from equals.
    return typeUrl.equals(getKeyType());
  }

  @Override
  public final String getKeyType() {
    return d;
  }

  protected abstract P getPrimitiveFromKey(KeyProto key) throws GeneralSecurityException;

  @Override
  public final P getPrimitive(ByteString serializedKey) throws GeneralSecurityException {
    KeyProto key;
    try {
      key = parseKeyProto(serializedKey);
    } catch (InvalidProtocolBufferException e) {
      // Naming the key proto class shows which type the bytes failed to parse as.
      throw new GeneralSecurityException("Failures parsing proto of type " + b.getName(), e);
    }
    return c(key);
  }

  @Override
  public final Class<P> getPrimitiveClass() {
    return a;
  }

  @Override
  public final MessageLite newKey(ByteString serializedKeyFormat) throws GeneralSecurityException {
    KeyFormatProto format;
    try {
      format = parseKeyFormatProto(serializedKeyFormat);
    } catch (InvalidProtocolBufferException e) {
      throw new GeneralSecurityException("Failures parsing proto of type " + c.getName(), e);
    }
    return b(format);
  }

  @Override
  public final MessageLite newKey(MessageLite format) throws GeneralSecurityException {
    KeyFormatProto castedFormat =
        a(
            format,
            "Expected proto of type " + c.getName(),
            c);
    return b(castedFormat);
  }

  @Override
  public final KeyData newKeyData(ByteString serializedKeyFormat) throws GeneralSecurityException {
    KeyFormatProto format;
    try {
      format = parseKeyFormatProto(serializedKeyFormat);
    } catch (InvalidProtocolBufferException e) {
      // Unlike newKey, this message does not name the format class.
      throw new GeneralSecurityException("Unexpected proto", e);
    }
    KeyProto key = b(format);
    return KeyData.newBuilder()
        .setTypeUrl(getKeyType())
        .setValue(key.toByteString())
        .setKeyMaterialType(keyMaterialType())
        .build();
  }

  @Override
  public final P getPrimitive(MessageLite key) throws GeneralSecurityException {
    KeyProto castedKey =
        a(
            key,
            "Expected proto of type " + b.getName(),
            b);
    return c(castedKey);
  }

  /**
   * Written into every KeyData that newKeyData builds.
   */
  protected abstract KeyData.KeyMaterialType keyMaterialType();
}
