package dortanex.tech.core;

/** @noinspection ALL*/
public final class R {
    private R() {}

    public static final class string {
        public static final int get_versions_endpoint = 2131951886;

        private string() {}
    }
}
