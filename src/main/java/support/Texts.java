package support;

public final class Texts {
    /**
     * A builder holding prefix + n + suffix, for callers that append more.
     */
    public static StringBuilder startBuilder(int n, String prefix, String suffix) {
        return new StringBuilder(prefix).append(n).append(suffix);
    }

    public static String concat(int n, String prefix, String suffix) {
        return startBuilder(n, prefix, suffix).toString();
    }
}
