package unnamed;

/**
 * The sender rule of the SMS screen (readsms.ReadDeviceSms keeps the messages whose sender is not
 * a normal one).
 */
public final class SmsUtils {

    /**
     * A normal sender is a person's phone number: an optional "+" and at least 7 digits, spaces and
     * dashes aside. Service ids (letters) and short codes (up to 6 digits) are not.
     */
    public static boolean isNormalSender(String address) {
        return address.replaceAll("[ -]", "").matches("\\+?\\d{7,}");
    }
}
