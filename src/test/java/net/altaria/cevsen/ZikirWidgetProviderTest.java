/*
 * Robolectric tests for the tap-counting home-screen widget. Widgets are placed on a shadow
 * AppWidgetManager, and taps are simulated by clicking the root view and draining the main looper.
 * Results are read from the rendered count text, the preferences from WidgetData.prefs and the
 * recorded update broadcasts.
 */
package net.altaria.cevsen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class ZikirWidgetProviderTest {

    private final Application ctx = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(ctx));
    private final SharedPreferences prefs = WidgetData.prefs(ctx);

    private int[] place(int n) {
        return host.createWidgets(ZikirWidgetProvider.class, R.layout.widget_zikir, n);
    }

    private void tap(int id) {
        host.getViewFor(id).findViewById(R.id.zw_root).performClick();
        // Idling runs the work queued by the click, so the assertions see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String shown(int id) {
        return ((TextView) host.getViewFor(id).findViewById(R.id.zw_count)).getText().toString();
    }

    /**
     * Counts only ACTION_APPWIDGET_UPDATE intents, so other broadcasts don't change the result.
     */
    private long updateBroadcasts() {
        return shadowOf(ctx).getBroadcastIntents().stream()
                .filter(i -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())).count();
    }

    @Test
    public void placedWidgetShowsZero() {
        assertEquals("0", shown(place(1)[0]));
    }

    @Test
    public void tapCountsAndRedrawsEveryWidget() {
        int[] ids = place(2);
        tap(ids[0]);
        assertEquals("1", shown(ids[0]));
        assertEquals("1", shown(ids[1]));
        assertEquals(1, prefs.getInt("zikir_pending", 0));
        // One tap gives exactly one update broadcast, even though two widgets are placed.
        assertEquals(1, updateBroadcasts());
    }

    @Test
    public void tapWithNoWidgetCountsWithoutUpdate() {
        // No widget exists to click, so the tap action is sent straight to the provider.
        ctx.sendBroadcast(new Intent(ctx, ZikirWidgetProvider.class).setAction(ZikirWidgetProvider.ACTION_TAP));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, prefs.getInt("zikir_today", 0));
        assertEquals(0, updateBroadcasts());
    }

    @Test
    public void newDayStartsFromZero() {
        // A stale date with a stored count of 7 must show 0, and the next tap must give 1, not 8.
        prefs.edit().putString("zikir_date", "2000-01-01").putInt("zikir_today", 7).apply();
        int id = place(1)[0];
        assertEquals("0", shown(id));
        tap(id);
        assertEquals("1", shown(id));
    }
}
