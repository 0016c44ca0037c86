/*
 * Feeds a picker ListView one row per entry of MainActivity.alllang; the count, the items and the
 * row text all read that static list at call time, so it must be filled before the adapter is
 * used.
 */
package maa.language.snaptranslator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of the language dialogs: one language name a row, over MainActivity.alllang.
 */
public class Language_adapter2 extends BaseAdapter {
    Context mContext;

    public Language_adapter2(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return MainActivity.alllang.size();
    }

    @Override
    public Object getItem(int position) {
        return MainActivity.alllang.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since Language_model carries none.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only its name is set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.language_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.language_name)).setText(MainActivity.alllang.get(position).getLanguage());
        return convertView;
    }
}
