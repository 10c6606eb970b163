/*
 * Checks SmsUtils.isNormalSender: a sender with letters and a six-digit code are not normal
 * senders, while a seven-digit number with a dash is.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SmsUtilsTest {

    @Test
    public void aSenderWithLettersIsAServiceId() {
        assertFalse(SmsUtils.isNormalSender("HDFCBK"));
    }

    @Test
    public void sixDigitsAreAShortCodeAndSevenAPhoneNumber() {
        assertFalse(SmsUtils.isNormalSender("575757"));
        assertTrue(SmsUtils.isNormalSender("575-7575"));
    }
}
