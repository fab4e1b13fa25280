/*
 * Static helper that returns a Hashable's own hash value unchanged.
 */
package app.hashing;

import com.yandex.div.data.Hashable;

public final class HashUtils {

    /**
     * A null argument throws NullPointerException when hash() is called.
     */
    public static int computeHash(final Hashable hashable) {
        return hashable.hash();
    }
}
