package cz.talriria.bor3.util;

import android.util.Base64;

/**
 * Base64 encoding and decoding.
 */
public class Base64Encoder {

	private static final int LINE_LENGTH = 64;

	/**
	 * Encodes the data in lines of 64 characters, each ended by '\n' as in PEM files.
	 * @return the encoded text; "" for no data.
	 */
	public static String encode(byte[] data) {
		if(data.length == 0) {
			return "";
		}
		final String text = Base64.encodeToString(data, Base64.NO_WRAP);
		final StringBuilder lines = new StringBuilder();
		for(int i = 0; i < text.length(); i += LINE_LENGTH) {
			lines.append(text, i, Math.min(text.length(), i + LINE_LENGTH)).append('\n');
		}
		return lines.toString();
	}

	/**
	 * Decodes Base64 text; whitespace, such as line breaks, is ignored.
	 * @throws Base64DecoderException if the text is null or not valid Base64
	 */
	public static byte[] decode(String encoded) throws Base64DecoderException {
		if(encoded == null) {
			throw new Base64DecoderException("No Base64 text", null);
		}
		try {
			return Base64.decode(encoded, Base64.DEFAULT);
		} catch(IllegalArgumentException e) {
			throw new Base64DecoderException("Invalid Base64 text: " + e.getMessage(), e);
		}
	}

	/**
	 * The text given to {@link Base64Encoder#decode(String)} is not valid Base64.
	 */
	public static class Base64DecoderException extends Exception {

		public Base64DecoderException(String message, Throwable cause) {
			super(message, cause);
		}
	}
}
