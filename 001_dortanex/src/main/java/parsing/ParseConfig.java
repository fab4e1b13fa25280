package parsing;

/**
 * Options for ResponseParser.parse; the defaults are the only ones used.
 */
public final class ParseConfig {
}
