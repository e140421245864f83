package tellarix.kit;

import java.util.Base64;

/**
 * The text encoding of kit IDs. IDs are written in URL-safe Base64 without padding, so they
 * survive chat and links; reading accepts either Base64 alphabet, with or without padding, and
 * ignores whitespace picked up when an ID was pasted. Decode errors are shown to the user, so
 * they are IllegalArgumentExceptions with a readable message.
 */
public final class KitShareBase64 {
    private KitShareBase64() {}

    public static String encode(byte[] data) {
        // Without padding, 4 bytes encode to 6 characters instead of 8.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }

    /** The bytes of a kit ID's payload (the text after its VBK prefix). */
    public static byte[] decode(String payload) {
        // Whitespace is removed everywhere, including inside the ID.
        String clean = payload.replaceAll("\\s+", "");
        if (clean.isEmpty()) throw new IllegalArgumentException("Kit ID has no data after its prefix.");
        StringBuilder sb = new StringBuilder(clean.length());
        for (int i = 0; i < clean.length(); i++) {
            char c = clean.charAt(i);
            // Standard characters are mapped to the URL-safe alphabet so one decoder reads both.
            // '+' and '-' both stand for 62, even mixed in one ID.
            if (c == '+') sb.append('-');
            else if (c == '/') sb.append('_');
            else if (c == '=') {
                // Padding may only close the ID.
                if (!clean.substring(i).matches("=+")) throw badChar(c);
                break;
            } else if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_') sb.append(c);
            else throw badChar(c);
        }
        // Four characters carry three bytes; a single character left over cannot be a byte.
        if (sb.length() % 4 == 1) {
            throw new IllegalArgumentException("Kit ID is incomplete — copy the whole ID and try again.");
        }
        try {
            return Base64.getUrlDecoder().decode(sb.toString());
        } catch (IllegalArgumentException e) {
            // The decoder's own message is replaced with one a user can act on.
            throw new IllegalArgumentException("Kit ID is damaged — copy the whole ID and try again.");
        }
    }

    /** The bytes of a VBK1 payload: standard Base64, whitespace already removed by the caller. */
    public static byte[] decodeLegacy(String payload) {
        try {
            // The strict standard decoder rejects URL-safe characters and inner whitespace.
            // Missing padding is accepted.
            return Base64.getDecoder().decode(payload);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Legacy kit ID is damaged — copy the whole ID and try again.");
        }
    }

    private static IllegalArgumentException badChar(char c) {
        return new IllegalArgumentException("Kit ID contains '" + c
                + "', which does not belong in a kit ID — copy the whole ID and try again.");
    }
}
