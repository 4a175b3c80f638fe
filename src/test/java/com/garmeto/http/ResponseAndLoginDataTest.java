/*
 * Covers the converter's handling of the result flag, the login data DataCenter keeps in memory
 * and in shared preferences, and the parceling of FoundEntity. DataCenter.instance is a shared
 * singleton, so the tests set the state they read.
 */
package com.garmeto.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;

import com.common.request.ApiException;
import com.common.utils.ContextUtils;
import com.common.utils.SPUtils;
import com.garmeto.http.entity.BaseResponse;
import com.garmeto.http.entity.FoundEntity;
import com.garmeto.http.entity.LoginData;
import com.garmeto.http.jsoncoverter.CustomResponseBodyConverter;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ContextUtils.class)
public class ResponseAndLoginDataTest {

    /**
     * Runs the JSON through the converter with Gson's BaseResponse adapter, as a response body
     * would be.
     */
    private static BaseResponse convert(String json) throws IOException {
        Gson gson = new Gson();
        return new CustomResponseBodyConverter<>(gson, gson.getAdapter(BaseResponse.class))
                .convert(ResponseBody.create(MediaType.parse("application/json"), json));
    }

    @Test
    public void resultZeroBecomesApiExceptionWithTips() throws IOException {
        try {
            convert("{\"result\":\"0\",\"tips\":\"密码错误\"}");
            fail();
        } catch (ApiException e) {
            assertEquals("密码错误", e.getDisplayMessage());
            // A result of "0" throws ApiException with the tips as its message and 0 as its code,
            // while "1" passes through as a response.
            assertEquals(0, e.getMErrorCode());
        }
        assertEquals("ok", convert("{\"result\":\"1\",\"tips\":\"ok\"}").getTips());
    }

    @Test
    public void loginDataIsSavedAndDeleted() {
        DataCenter center = DataCenter.instance;
        DataCenter.Companion.saveLoginDataInfo(new LoginData("42", "5", "", "im42", "pass", null, "", "1"));
        assertEquals("42", center.getUid());
        assertTrue(center.isLogin());
        assertFalse(center.getIsVip());
        assertEquals("5", center.getLoginData().getStep());
        // the login data is stored apart from the user data
        assertNull(center.getUserData());

        DataCenter.Companion.deleteLoginDataInfo();
        assertFalse(center.isLogin());
        assertNull(center.getLoginData());
        // Deleting also clears the stored uid, which reads back as an empty string.
        assertEquals("", SPUtils.INSTANCE.getShareString(DataCenter.Companion.getUSERID()));
    }

    @Test
    public void gettersFallBackToStoredAndDefaultValues() {
        DataCenter center = DataCenter.instance;
        // An empty uid in memory falls back to the stored one, 77 here.
        center.setUid("");
        center.setIsVip("0");
        SPUtils.INSTANCE.setShareString(DataCenter.Companion.getUSERID(), "77");
        SPUtils.INSTANCE.setShareBoolean(DataCenter.Companion.getISVIP(), true);
        assertEquals("77", center.getUid());
        // "0" in memory reads false although the stored flag is true, so the in-memory value
        // decides once it is set.
        assertFalse(center.getIsVip());
        center.setIsVip("1");
        assertTrue(center.getIsVip());
        center.setLatitude(0);
        // A zero latitude or longitude reads back as the fixed default asserted here.
        assertEquals(30.300436, center.getLatitude(), 0);
        center.setLongitude(0);
        assertEquals(120.314401, center.getLongitude(), 0);
    }

    /** A Found entry marked new keeps the mark through a Parcel. */
    @Test
    public void foundEntityKeepsItsNewMarkThroughAParcel() {
        Parcel parcel = Parcel.obtain();
        new FoundEntity("t", "c", 1, "1").writeToParcel(parcel, 0);
        // Rewinding to 0 is needed before reading, or createFromParcel would start past the
        // written data.
        parcel.setDataPosition(0);
        assertEquals("1", FoundEntity.CREATOR.createFromParcel(parcel).isNew());
    }
}
