package com.midalio.android.fate_it.locationlv;

import java.io.Serializable;
import java.text.Collator;
import java.util.Locale;

/**
 * One bank of the bank list. Banks sort by name in pinyin order and are grouped under the
 * initial letter of their name.
 */
public class Bank implements Serializable, Comparable<Bank> {
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    /**
     * The first character of each initial in pinyin order, one per entry of LETTERS.
     */
    private static final String FIRST_CHARS = "阿八嚓哒妸发旮哈讥咔垃妈拏噢妑七呥仨他哇夕丫帀";

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The section letter of the name: its first Latin letter, or for a Chinese name the initial
     * of its pinyin; "#" when none applies.
     */
    public String getLetter() {
        if (name == null || name.length() == 0) {
            return "#";
        }
        char first = Character.toUpperCase(name.charAt(0));
        if (first >= 'A' && first <= 'Z') {
            return String.valueOf(first);
        }
        if (first < '\u4e00' || first > '\u9fa5') {
            return "#";
        }
        Collator collator = Collator.getInstance(Locale.CHINA);
        String head = String.valueOf(name.charAt(0));
        for (int i = FIRST_CHARS.length() - 1; i >= 0; i--) {
            if (collator.compare(head, String.valueOf(FIRST_CHARS.charAt(i))) >= 0) {
                return String.valueOf(LETTERS.charAt(i));
            }
        }
        return "#";
    }

    @Override
    public int compareTo(Bank other) {
        int byLetter = getLetter().compareTo(other.getLetter());
        if (byLetter != 0) {
            return byLetter;
        }
        String a = name == null ? "" : name;
        String b = other.name == null ? "" : other.name;
        return Collator.getInstance(Locale.CHINA).compare(a, b);
    }
}
