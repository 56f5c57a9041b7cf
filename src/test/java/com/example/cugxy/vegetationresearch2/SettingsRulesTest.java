/*
 * Checks the validation rules behind the expert application form and the static phone and email
 * checkers. The form test fills fields one at a time, clicks apply after each step and expects the
 * toast for the earliest field that is still invalid. The other two tests call the static
 * validators directly with accepted and refused inputs.
 */
package com.example.cugxy.vegetationresearch2;

import com.example.cugxy.vegetationresearch2.activity.login.ChangePhoneNoActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.ForgetPassWordActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.zhuanjia.ApplyExpertAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The checks the account and expert forms rest on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest extends SettingsTestBase {

    @Test
    public void expertFormReportsOnlyTheFirstFailingFieldInItsOrder() throws Exception {
        ApplyExpertAccountActivity form = open(ApplyExpertAccountActivity.class);
        // Each row holds the field id name, the text to type into it, and the expected string
        // resource name. The first row types nothing, so an empty form must report the province.
        // The rows build on one another: an email without a dotted ending still yields the email
        // message, and only the corrected email moves the failure on to the phone field.
        String[][] steps = {
                {null, null, "input_province"},
                {"apply_province_content", "湖北", "apply_right_name"},
                {"apply_name_content", "李四", "apply_right_email"},
                {"apply_email_content", "lisi@example", "apply_right_email"},
                {"apply_email_content", "lisi@example.org", "apply_right_phone"},
                {"apply_phone_content", "12800000061", "apply_right_phone"},
                {"apply_phone_content", "13800000061", "apply_right_address"},
        };
        for (String[] step : steps) {
            if (step[0] != null) {
                type(form, id(step[0]), step[1]);
            }
            click(form, R.id.btn_apply);
            // String resources are resolved by name at runtime, and that name is also the
            // assertion message, so a failure names its step.
            assertTrue(step[2], toasted(app().getString(app().getResources().getIdentifier(step[2], "string", app().getPackageName()))));
        }
    }

    @Test
    public void phoneNumbersAreElevenDigitsWithAKnownPrefix() {
        // Prefixes 138 and 179 are accepted; a comma, the 128 prefix, ten digits and twelve digits
        // are each refused with null.
        assertEquals("13800000000", ChangePhoneNoActivity.validatePhoneNumber("13800000000"));
        assertEquals("17912345678", ChangePhoneNoActivity.validatePhoneNumber("17912345678"));
        assertNull(ChangePhoneNoActivity.validatePhoneNumber("1,234567890"));
        assertNull(ChangePhoneNoActivity.validatePhoneNumber("12800000000"));
        assertNull(ChangePhoneNoActivity.validatePhoneNumber("1380000000"));
        assertNull(ChangePhoneNoActivity.validatePhoneNumber("138000000000"));
    }

    @Test
    public void emailsNeedANameADomainAndADottedEnding() {
        assertTrue(ForgetPassWordActivity.isEmailValid("lisi@example.org"));
        assertTrue(ForgetPassWordActivity.isEmailValid("li.si-1@mail.example.org"));
        // Refused cases: no dotted ending, a space in the name, an empty domain label before the
        // dot, and no @ at all.
        assertFalse(ForgetPassWordActivity.isEmailValid("lisi@example"));
        assertFalse(ForgetPassWordActivity.isEmailValid("li si@example.org"));
        assertFalse(ForgetPassWordActivity.isEmailValid("lisi@.org"));
        assertFalse(ForgetPassWordActivity.isEmailValid("lisiexample.org"));
    }

    /**
     * getIdentifier returns 0 when no id has that name.
     */
    private static int id(String name) {
        return app().getResources().getIdentifier(name, "id", app().getPackageName());
    }
}
