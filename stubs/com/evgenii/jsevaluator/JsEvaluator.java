// Stand-in for the JavaScript evaluator library: the app only constructs it and never evaluates anything.
package com.evgenii.jsevaluator;

import android.content.Context;

public class JsEvaluator {
    public JsEvaluator(Context context) {
    }
}
