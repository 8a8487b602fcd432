/*
 * Checked, so every decode call site must catch or declare it.
 */
package util;

/**
 * Thrown by Base64Decoder when its input is not valid Base64.
 */
public class Base64DecoderException extends Exception {

    public Base64DecoderException(String message, Throwable cause) {
        super(message, cause);
    }
}
