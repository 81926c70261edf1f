package com.priralio.smartotp;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent;
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsRegInputFormViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J7: the licence input form's checks before anything goes to the server. */
@RunWith(RobolectricTestRunner.class)
public class MdlsTest {
    @Test
    public void inputFormNamesTheWrongField() {
        Application app = RuntimeEnvironment.getApplication();
        MdlsRegInputFormViewModel form = new MdlsRegInputFormViewModel(app);
        form.getUserName().set(Members.NAME);
        form.getBirthDate().set("900101");
        form.getGender().set("1");
        form.getLicenseNumber1().set("11-22-3333");
        form.getLicenseNumber2().set("44");
        form.getIssueDate().set("2020/05/06");
        form.doRegistration();
        assertEquals(app.getString(R.string.dialog_mdls_reg_check_invalid_license_number), alert(form));

        form.getLicenseNumber1().set("11-22-333333");
        form.getIssueDate().set("2020/13/06");
        form.doRegistration();
        assertEquals(app.getString(R.string.dialog_mdls_reg_check_invalid_issue_date), alert(form));
    }

    private static String alert(MdlsRegInputFormViewModel form) {
        return ((PassViewModelEvent.ShowAlertDialog) form.getSendToEvent().getValue()).getMessage().toString();
    }
}
