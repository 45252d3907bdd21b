/*
 * Pins down how the pipe-separated config classes read and print their fields. A well-formed
 * string comes back unchanged from toString. Malformed or short input in CountConfig, FlagConfig,
 * SplashConfig and ValueConfig leaves default values in place. SwitchConfig and IdListConfig
 * instead let NumberFormatException escape. Each test builds fresh instances, so state carries
 * over only within one instance across repeated parseConfig calls.
 */
package app.config;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConfigParsersTest {
    @Test
    public void parseAndToStringRoundTrip() {
        CountConfig count = new CountConfig();
        count.parseConfig("2|0|100|900");
        assertEquals("2|0|100|900", count.toString());
        assertFalse(count.isIntervalEnabled());
        assertTrue(count.isClickEnabled());
        FlagConfig flag = new FlagConfig();
        flag.parseConfig("100|20|1");
        assertEquals("100|20|1", flag.toString());
        assertTrue(flag.isThresholdMet());
        SplashConfig splash = new SplashConfig();
        splash.parseConfig("60|0");
        assertEquals("60|0", splash.toString());
        assertFalse(splash.isEnabled());
        SwitchConfig switches = new SwitchConfig();
        switches.parseConfig("100|0");
        assertEquals("100|0", switches.toString());
        assertTrue(switches.isPrimaryOn());
        assertFalse(switches.isSecondaryOn());
        ValueConfig value = new ValueConfig();
        value.parseConfig("5|1|2");
        assertEquals("5|1|2", value.toString());
        assertEquals(5.0, value.valueMap.get(1), 0);
        IdListConfig ids = new IdListConfig();
        // IdListConfig adds to its list instead of replacing it: the two parses leave [7, 9], and
        // toString prints "2|30" rather than echoing either input.
        ids.parseConfig("2|7");
        ids.parseConfig("2|9");
        assertEquals(Arrays.asList(7, 9), ids.ids);
        assertEquals("2|30", ids.toString());
    }

    @Test
    public void badStringsKeepLaterFields() {
        CountConfig count = new CountConfig();
        // The 7 before the bad field survives, but "x" and every field after it come out as
        // defaults (100, 0, 1500) instead of 3 and 4.
        count.parseConfig("7|x|3|4");
        assertEquals("7|100|0|1500", count.toString());
        FlagConfig flag = new FlagConfig();
        // With only one field present, the first field takes the value and the missing two keep
        // their defaults of 30 and 0.
        flag.parseConfig("40");
        assertEquals("40|30|0", flag.toString());
        SplashConfig splash = new SplashConfig();
        // A null string leaves every field at its default, so toString gives "30|0".
        splash.parseConfig(null);
        assertEquals("30|0", splash.toString());
        ValueConfig value = new ValueConfig();
        // An unparsable value leaves the default 100.0 stored under key 1.
        value.parseConfig("x");
        assertEquals(100.0, value.valueMap.get(1), 0);
    }

    @Test
    public void switchAndIdListThrowOnBadStrings() {
        SwitchConfig switches = new SwitchConfig();
        // The exception escapes after the first field has already been stored, so the instance
        // keeps 5 and the second field its default of 100.
        assertThrows(NumberFormatException.class, () -> switches.parseConfig("5|x"));
        assertEquals("5|100", switches.toString());
        assertThrows(NumberFormatException.class, () -> new IdListConfig().parseConfig("x"));
    }
}
