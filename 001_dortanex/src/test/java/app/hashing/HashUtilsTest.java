/*
 * Checks that HashUtils.computeHash returns the value the given lambda supplies, here 42.
 */
package app.hashing;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HashUtilsTest {
    @Test
    public void returnsTheHashablesOwnHash() {
        assertEquals(42, HashUtils.computeHash(() -> 42));
    }
}
