package server;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the SMS gateway and the mail server: it sends nothing and keeps the last message
 * for each phone number or address, for a test to read through AppServer.
 */
class Outbox {

    private final Map<String, String> sms = new HashMap<>();
    private final Map<String, String> mails = new HashMap<>();

    void sms(String phone, String text) {
        sms.put(phone, text);
    }

    /** The code (the digits) of the last SMS to the phone, or null. */
    String lastSms(String phone) {
        String text = sms.get(phone);
        return text == null ? null : text.replaceAll("\\D*(\\d{6}).*", "$1");
    }

    void mail(String address, String text) {
        mails.put(address.toLowerCase(), text);
    }

    String lastMail(String address) {
        return mails.get(address.toLowerCase());
    }
}
