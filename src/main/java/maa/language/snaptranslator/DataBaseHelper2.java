package maa.language.snaptranslator;

import android.content.Context;

/**
 * Translation history of the voice screen: the same columns as DataBaseHelper, in table data.
 */
public class DataBaseHelper2 extends DataBaseHelper {

    public DataBaseHelper2(Context context) {
        super(context, "data");
    }
}
