/*
 * Builds the dialog from R.layout.dialog_lock_time and fills its list with the fixed items array.
 * A click becomes a broadcast that receivers in this package handle. The dialog itself does not
 * close on a click.
 */
package i8;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renmelix.app.locker.hider.R;

import d8.LockTimeItem;

/**
 * Lists the relock times. A click is broadcast in-app as "on_item_click_action" with the item as
 * "info" and "isLast" (the last item: lock again at once).
 */
public class LockTimeDialog extends Dialog {
    /**
     * ArrayAdapter shows each row's text from LockTimeItem.toString. Durations are in
     * milliseconds, e.g. 5 * 60 * 1000 = 300000 for five minutes.
     */
    public LockTimeItem[] items = {
            new LockTimeItem("15 seconds", 15 * 1000L),
            new LockTimeItem("30 seconds", 30 * 1000L),
            new LockTimeItem("1 minute", 60 * 1000L),
            new LockTimeItem("5 minutes", 5 * 60 * 1000L),
            new LockTimeItem("Immediately", 0),
    };

    public LockTimeDialog(Context context, String title) {
        super(context);
        setTitle(title);
        setContentView(R.layout.dialog_lock_time);
        ListView list = findViewById(R.id.lock_time_list);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent("on_item_click_action");
            // setPackage keeps the broadcast inside this app.
            intent.setPackage(context.getPackageName());
            intent.putExtra("info", items[position]);
            intent.putExtra("isLast", position == items.length - 1);
            context.sendBroadcast(intent);
        });
    }
}
