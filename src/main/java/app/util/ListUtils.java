/*
 * Rolls a percentage against one shared Random.
 */
package app.util;

import java.util.Random;

public class ListUtils {
    private static final Random random = new Random();

    /**
     * Hits percent times in 100: 0 never, 100 always.
     */
    public static boolean isHit(int percent) {
        // nextInt(100) gives 0 to 99, so 30 hits on 30 values.
        return random.nextInt(100) < percent;
    }
}
