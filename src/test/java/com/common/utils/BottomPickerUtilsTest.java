/*
 * Opens the bottom pickers on a real activity and reads their wheels from the dialog Robolectric
 * last recorded. The date test checks that the year, month and day wheels keep the start and end
 * bounds and that confirming reports the shown date. The city test checks that confirming reports
 * the first entry of each level and that indices 0, 0, 0 format as comma-joined codes.
 */
package com.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.garmeto.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = ContextUtils.class)
public class BottomPickerUtilsTest {

    /**
     * Built per test instance, so each test opens its dialog on a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static NumberPicker wheel(Dialog dialog, int index) {
        LinearLayout wheels = dialog.findViewById(R.id.common_picker_wheels);
        // Index 0 is the year wheel, 1 the month and 2 the day; the city picker fills the same
        // container with its three levels.
        return (NumberPicker) wheels.getChildAt(index);
    }

    /** Birthday as the register screen asks it: from 100 years ago to 18 years ago. */
    @Test
    public void datePickerKeepsTheAgeBounds() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Calendar start = Calendar.getInstance();
        start.set(year - 100, Calendar.JANUARY, 1);
        Calendar end = Calendar.getInstance();
        end.set(year - 18, Calendar.JUNE, 15);
        final List<Calendar> picked = new ArrayList<>();

        BottomPickerUtils.showDatePicker(activity, 0, start, end, Calendar.getInstance(), picked::add);
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertEquals(year - 100, wheel(dialog, 0).getMinValue());
        assertEquals(year - 18, wheel(dialog, 0).getMaxValue());
        // today lies past the end, so the wheels start at the end date and stop there
        assertEquals(year - 18, wheel(dialog, 0).getValue());
        // The month wheel counts from 1, so JUNE, 5 in Calendar, shows as a max of 6; with the
        // year at its last allowed value, the month and day wheels stop at the end date.
        assertEquals(6, wheel(dialog, 1).getMaxValue());
        assertEquals(15, wheel(dialog, 2).getMaxValue());

        dialog.findViewById(R.id.common_picker_confirm).performClick();
        assertEquals(1, picked.size());
        assertEquals(year - 18, picked.get(0).get(Calendar.YEAR));
        assertEquals(Calendar.JUNE, picked.get(0).get(Calendar.MONTH));
        assertEquals(15, picked.get(0).get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void cityPickerReportsNamesAndCodes() {
        final String[] names = new String[3];
        BottomPickerUtils.showCityPicker(activity, 0, (s1, s2, s3, p1, p2, p3) -> {
            names[0] = s1;
            names[1] = s2;
            names[2] = s3;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(wheel(dialog, 2));
        dialog.findViewById(R.id.common_picker_confirm).performClick();

        assertEquals("北京市", names[0]);
        assertEquals("东城区", names[2]);
        assertEquals("110000,110100,110101", BottomPickerUtils.getFormatResult(0, 0, 0));
    }
}
