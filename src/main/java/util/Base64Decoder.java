/*
 * Wraps the JDK MIME decoder so malformed input surfaces as the checked Base64DecoderException,
 * with the decoder's error kept as cause.
 */
package util;

/**
 * Decodes Base64 text (such as a purchase signature or a public key); line breaks in the text are
 * skipped.
 */
public class Base64Decoder {

    public static byte[] decode(String s) throws Base64DecoderException {
        try {
            return java.util.Base64.getMimeDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException("bad Base64 input", e);
        }
    }
}
