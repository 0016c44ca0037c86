package maa.language.snaptranslator;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Accessibility service whose only work is keeping the active window's root node, which
 * TouchTranslatorService walks to find the text under the bubble.
 */
public class RecognizeTextService extends AccessibilityService {
    public static AccessibilityNodeInfo mNodeInfo;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        mNodeInfo = getRootInActiveWindow();
    }

    @Override
    public void onInterrupt() {
    }
}
