/*
 * Drives SettingActivity's preferences by calling their change and click listeners directly, then
 * pauses the activity, which is when values are written to the SETTING_PREFERENCE_NAME prefs and
 * copied into PdaApplication.pdaApp. open builds the screen with an explicit intent and lets its
 * opening requests answer; pref, choose and saved look up a preference, apply a list choice, and
 * read the stored file back. Other tests cover the network service being stopped and not started
 * again, the scale connection flag kept from login, the printer refresh that rewrites a cached
 * scale entry in place, and the update and scale-debug entries.
 */
package com.zaldara.pda.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.zaldara.pda.AppTestBase;
import com.zaldara.pda.Global;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.activity.SettingActivity;
import com.zaldara.pda.activity.debug.ScaleOptActivity;
import com.zaldara.pda.common.CargoReceiveUtils;
import com.zaldara.pda.model.CacheCargoReceive;
import com.zaldara.pda.model.ScaleDeviceResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The settings, saved on leaving, and the update, scale debug and scale/printer refresh entries. */
public class SettingsTest extends AppTestBase {

    private ActivityController<SettingActivity> open() {
        // MainActivity.GetPermissionIntent("SETTING")
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app(), SettingActivity.class)).setup();
        // Lets requests the screen starts on opening answer before any test reads it.
        settle();
        return c;
    }

    /**
     * findPreference is deprecated, so every lookup goes through this one method that carries the
     * suppression.
     */
    @SuppressWarnings("deprecation")
    private static Preference pref(SettingActivity a, String key) {
        return a.findPreference(key);
    }

    private static void choose(SettingActivity a, String key, String value) {
        ListPreference p = (ListPreference) pref(a, key);
        // Calling the change listener directly skips the list dialog; the listener is what applies
        // the value and the summary, as the summary check below shows.
        p.getOnPreferenceChangeListener().onPreferenceChange(p, value);
    }

    private SharedPreferences saved() {
        return app().getSharedPreferences(SettingActivity.SETTING_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    @Test
    public void changedSettingsAreSavedOnLeaving() {
        ActivityController<SettingActivity> c = open();
        SettingActivity a = c.get();
        // A fresh setup shows the default city and a five-second network period, its summary given
        // in seconds.
        assertEquals("广州", ((ListPreference) pref(a, "city")).getValue());
        assertEquals("5秒", pref(a, "check_network_period_time").getSummary().toString());
        choose(a, "city", "深圳");
        // The choice is passed as the entry's string "30", yet on leaving it is stored as the int
        // 30.
        choose(a, "check_network_period_time", "30");
        assertEquals("30秒", pref(a, "check_network_period_time").getSummary().toString());
        ((CheckBoxPreference) pref(a, "check_network")).setChecked(false);
        // Pausing is the save point, so every saved value is read only after it.
        c.pause();
        assertEquals("深圳", saved().getString("city", null));
        assertEquals(30, saved().getInt("check_network_period_time", 0));
        assertFalse(saved().getBoolean("check_network", true));
        assertEquals("深圳", PdaApplication.pdaApp.optCity);
        // the network service is restarted by its action; unchecked, it is not started again
        Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(Global.CHECK_NETWORK_SERVICE, stop.getAction());
        assertEquals(app().getPackageName(), stop.getPackage());
        // Drains started services, then idles four seconds so a delayed restart would be queued;
        // with the box unchecked none may appear.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) { }
        org.robolectric.shadows.ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void openingSettingsKeepsTheScaleConnectionOfLogin() {
        assertEquals("1", PdaApplication.pdaApp.isScaleDirectCon);     // login's default: through the server
        ActivityController<SettingActivity> c = open();
        // Pausing without any change still writes "transit", using the login's "1".
        c.pause();
        assertEquals("1", saved().getString("transit", null));
        assertEquals("1", PdaApplication.pdaApp.isScaleDirectCon);
        // Choosing "0" and pausing again copies the new value into isScaleDirectCon.
        choose(c.get(), "transit", "0");
        c.pause();
        assertEquals("0", PdaApplication.pdaApp.isScaleDirectCon);
    }

    @Test
    public void refreshRewritesCachedPrinterAddresses() {
        // Builds a cached receive entry whose scale names a printer with a lower-case code and
        // another address, and registers it under "AgentReceive" and "WEI01".
        ScaleDeviceResponse scale = new ScaleDeviceResponse();
        scale.setPrinterEquCode("prn02");
        scale.setPrinterIP("127.0.0.99");
        scale.setPrinterPort("1");
        CacheCargoReceive cached = new CacheCargoReceive();
        cached.setScale(scale);
        CargoReceiveUtils.changeScaleCode("AgentReceive", "WEI01", cached);

        SettingActivity a = open().get();
        // The refresh click asks the server again; afterwards the same ScaleDeviceResponse object
        // the cache holds carries the server's code, IP and port.
        pref(a, "check_scale_print").getOnPreferenceClickListener().onPreferenceClick(pref(a, "check_scale_print"));
        settle();
        // The stub server records which cache removal it was asked for.
        assertEquals("PRN/WEI", State.map("core").get("removedCache"));
        assertEquals("刷新成功", lastToast());
        assertEquals("PRN02", scale.getPrinterEquCode());
        assertEquals("127.0.0.1", scale.getPrinterIP());
        assertEquals("9101", scale.getPrinterPort());
        // The cargo cache is kept in a shared singleton, so it is cleared here so the entry does
        // not reach other tests.
        CargoReceiveUtils.getCargoReceiveUtils().cleanCargoTypeMapCache();
    }

    @Test
    public void updateAndScaleDebugEntries() {
        SettingActivity a = open().get();
        pref(a, "check_update").getOnPreferenceClickListener().onPreferenceClick(pref(a, "check_update"));
        assertEquals("当前是最新版本", lastToast());      // outside production there is no update check
        pref(a, "scale_opt").getOnPreferenceClickListener().onPreferenceClick(pref(a, "scale_opt"));
        // The scale debug entry must open ScaleOptActivity.
        assertEquals(ScaleOptActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
