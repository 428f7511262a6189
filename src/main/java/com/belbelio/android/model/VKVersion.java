/*
 * Parses once, in the constructor; an invalid string leaves parts null, which isValid reports, and
 * compareTo needs both sides valid.
 */
package com.belbelio.android.model;

/**
 * A dotted version such as "1.21.1", compared part by part as numbers.
 */
public class VKVersion implements Comparable<VKVersion> {
    private final String version;
    private int[] parts;

    public VKVersion(String version) {
        this.version = version;
        if (version == null || version.isEmpty()) return;
        // Limit -1 keeps empty trailing parts, so "1.2." fails the digit check below instead of
        // passing as "1.2".
        String[] texts = version.split("\\.", -1);
        int[] numbers = new int[texts.length];
        for (int i = 0; i < texts.length; i++) {
            // Any part that is not all digits, such as "a" or an empty part, leaves parts null.
            if (!texts[i].matches("\\d+")) return;
            numbers[i] = Integer.parseInt(texts[i]);
        }
        parts = numbers;
    }

    public boolean isValid() {
        return parts != null;
    }

    /** Missing parts count as 0, so "1.2" equals "1.2.0". */
    @Override
    public int compareTo(VKVersion other) {
        // Example: "1.21.1" against "1.3" compares 1 with 1, then 21 with 3, so the result is
        // positive.
        for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
            int a = i < parts.length ? parts[i] : 0;
            int b = i < other.parts.length ? other.parts[i] : 0;
            if (a != b) return Integer.compare(a, b);
        }
        return 0;
    }

    @Override
    public String toString() {
        return version;
    }
}
