/*
 * Draws a counter widget and handles its taps without opening the app. A tap sends ACTION_TAP back
 * to this provider, which records it and then broadcasts a standard update. That update comes back
 * through super.onReceive into onUpdate, which redraws every instance with the new count.
 */
package net.altaria.cevsen;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * Zikir widget'ı — dokunulabilir sayaç. Tek dokunuş +1 eder
 * (uygulamayı açmaya gerek yok).
 */
public class ZikirWidgetProvider extends AppWidgetProvider {

    static final String ACTION_TAP = "net.altaria.cevsen.ZIKIR_TAP";

    @Override
    public void onUpdate(Context ctx, AppWidgetManager mgr, int[] ids) {
        // Every instance gets an identical view, because the count is global and not tied to a
        // widget.
        for (int id : ids) mgr.updateAppWidget(id, build(ctx));
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // The superclass turns the update broadcast from updateAll into the onUpdate call.
        super.onReceive(ctx, intent);
        if (ACTION_TAP.equals(intent.getAction())) {
            WidgetData.zikirTap(ctx);
            // Sayaç anında güncellensin — broadcast yine provider'a gider
            WidgetData.updateAll(ctx, ZikirWidgetProvider.class);
        }
    }

    private RemoteViews build(Context ctx) {
        RemoteViews v = new RemoteViews(ctx.getPackageName(), R.layout.widget_zikir);
        // Reading through zikirToday also handles a day change, so a redraw after midnight shows
        // 0.
        v.setTextViewText(R.id.zw_count, String.valueOf(WidgetData.zikirToday(ctx)));

        // Tüm widget'lar için tek intent, hangi widget olduğu önemli değil.
        PendingIntent pi = PendingIntent.getBroadcast(ctx, 0,
                new Intent(ctx, ZikirWidgetProvider.class).setAction(ACTION_TAP),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The tap target is the root view, so a touch anywhere on the widget counts.
        v.setOnClickPendingIntent(R.id.zw_root, pi);
        return v;
    }
}
