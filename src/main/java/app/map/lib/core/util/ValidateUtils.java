package app.map.lib.core.util;

import com.example.cugxy.vegetationresearch2.activity.login.ChangePhoneNoActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.ForgetPassWordActivity;

/**
 * The e-mail and phone rules live in the screens that check them (ForgetPassWordActivity,
 * ChangePhoneNoActivity); this class hands on to them.
 */
public class ValidateUtils {

    public static boolean isEmail(String email) {
        return ForgetPassWordActivity.isEmailValid(email);
    }

    public static boolean isPhone(String phone) {
        return ChangePhoneNoActivity.validatePhoneNumber(phone) != null;
    }
}
