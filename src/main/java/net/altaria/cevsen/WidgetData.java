/*
 * Keeps a daily tap counter for the widget in one private SharedPreferences file and sends redraw
 * broadcasts to widget providers. zikirToday resets the stored count when the stored date is not
 * today's date, and zikirTap builds on it. Each tap raises both today's count and a separate
 * pending total. updateAll asks a provider's placed widgets to redraw.
 */
package net.altaria.cevsen;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Paylaşımlı widget verisi — SharedPreferences tek kaynak.
 */
final class WidgetData {

    static final String PREFS = "cevsen_widgets";

    private WidgetData() {}

    static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static String today() {
        // Locale.US keeps the digits ASCII on every device, so a plain string compare against the
        // stored date works.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    // --- Zikir ---

    static int zikirToday(Context c) {
        SharedPreferences p = prefs(c);
        // If no date is stored or it is another day, the count is zeroed and today's date is
        // stored. apply() updates the in-memory prefs at once, so the read below already sees 0.
        if (!today().equals(p.getString("zikir_date", ""))) {
            // yeni gün — sıfırla
            p.edit().putString("zikir_date", today())
                    .putInt("zikir_today", 0).apply();
        }
        return p.getInt("zikir_today", 0);
    }

    static int zikirTap(Context c) {
        // Going through zikirToday means the first tap on a new day gives 1, not yesterday's count
        // plus one. zikir_pending is never reset here, so it keeps growing across days.
        int v = zikirToday(c) + 1;
        prefs(c).edit()
                .putInt("zikir_today", v)
                .putInt("zikir_pending", prefs(c).getInt("zikir_pending", 0) + 1)
                .apply();
        return v;
    }

    // --- Verilen provider'ın tüm widget'larına güncelleme yayını gönderir ---

    static void updateAll(Context c, Class<?> provider) {
        AppWidgetManager mgr = AppWidgetManager.getInstance(c);
        int[] ids = mgr.getAppWidgetIds(new ComponentName(c, provider));
        // With no widgets placed there is nothing to redraw, so no broadcast is sent.
        if (ids.length == 0) return;
        Intent intent = new Intent(c, provider);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        c.sendBroadcast(intent);
    }
}
