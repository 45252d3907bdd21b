/*
 * Reads an integer config flag as on only when it equals 1; 2 or -1 count as off.
 */
package app.util;

public class ConfigUtils {
    public static boolean isOn(int value) {
        return value == 1;
    }
}
