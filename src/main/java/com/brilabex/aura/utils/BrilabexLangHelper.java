/*
 * Matches a language file name against two English names, case-sensitively.
 */
package com.brilabex.aura.utils;

public class BrilabexLangHelper {

    public static boolean isEngLangString(String langString) {
        return langString.equals("english.lang") || langString.equals("english_us.lang");
    }
}
