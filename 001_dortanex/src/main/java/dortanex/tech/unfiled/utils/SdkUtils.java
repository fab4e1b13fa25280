package dortanex.tech.unfiled.utils;

public final class SdkUtils {
    private SdkUtils() {}

    /**
     * True when the current version is at or below the deprecated one. No deprecated version
     * means nothing is deprecated.
     */
    public static boolean isDeprecatedVersion(String deprecatedVersion, String currentVersion) {
        return deprecatedVersion != null && compare(currentVersion, deprecatedVersion) <= 0;
    }

    public static boolean isNewVersionAvailable(String latestVersion, String currentVersion) {
        return latestVersion != null && compare(latestVersion, currentVersion) > 0;
    }

    /**
     * Compares dotted versions part by part as numbers; a missing part counts as 0, so 1.7
     * equals 1.7.0.
     */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
    }
}
