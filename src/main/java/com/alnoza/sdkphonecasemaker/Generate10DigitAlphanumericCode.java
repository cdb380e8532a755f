package com.alnoza.sdkphonecasemaker;

import java.util.Locale;
import java.util.UUID;

/**
 * Makes the 10-character name of a designed image from the user's device id and a time stamp.
 */
public class Generate10DigitAlphanumericCode {

    public static String generateAuthCode(String userId, String timestamp) {
        UUID uuid = UUID.nameUUIDFromBytes((userId + timestamp).getBytes());
        String code = Long.toString(uuid.getMostSignificantBits() >>> 1, 36).toUpperCase(Locale.US);
        while (code.length() < 10) {
            code = "0" + code;
        }
        return code.substring(0, 10);
    }
}
