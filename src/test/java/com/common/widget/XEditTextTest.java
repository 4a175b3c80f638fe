/*
 * Checks that XEditText shows an eleven-digit number as groups of 3, 4 and 4 digits, that
 * getNonSeparatorText strips the spaces again, and that the custom watcher sees the spaced text.
 */
package com.common.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Editable;

import com.common.utils.ContextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ContextUtils.class)
public class XEditTextTest {

    /**
     * Last text reported by the watcher.
     */
    private String watched;

    /** The login and register screens send nonSeparatorText and watch the field's text. */
    @Test
    public void phoneIsShownInGroupsAndSentWithoutSpaces() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XEditText phone = new XEditText(activity);
        phone.setTextWatcher(new DeleteEditView.CustomTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                watched = s.toString();
            }
        });

        phone.setText("13812345678");

        // The field and the watcher both hold the spaced text, and only getNonSeparatorText gives
        // the bare digits.
        assertEquals("138 1234 5678", phone.getText().toString());
        assertEquals("13812345678", phone.getNonSeparatorText());
        assertEquals("138 1234 5678", watched);
    }
}
