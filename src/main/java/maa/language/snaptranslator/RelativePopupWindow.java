package maa.language.snaptranslator;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow placed beside an anchor view, as the screens' menu popups use it.
 */
public class RelativePopupWindow extends PopupWindow {

    public static final class VerticalPosition {
        /** The popup's top edge sits at the anchor's bottom edge. */
        public static final int BELOW = 2;
    }

    public static final class HorizontalPosition {
        /** The popup's right edge sits at the anchor's left edge. */
        public static final int LEFT = 1;
    }

    public RelativePopupWindow() {
        super();
    }

    /**
     * Shows the popup beside the anchor. Any vertical value other than BELOW puts the popup above
     * the anchor, and any horizontal value other than LEFT puts it to the anchor's right. The set
     * width and height are used; where none is set, the content's measured size is.
     */
    public void showOnAnchor(View anchor, int vertical, int horizontal) {
        View content = getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = getWidth() > 0 ? getWidth() : content.getMeasuredWidth();
        int height = getHeight() > 0 ? getHeight() : content.getMeasuredHeight();

        // showAsDropDown places the popup's top left corner at the anchor's bottom left corner,
        // moved by these offsets.
        int xoff = horizontal == HorizontalPosition.LEFT ? -width : anchor.getWidth();
        int yoff = vertical == VerticalPosition.BELOW ? 0 : -anchor.getHeight() - height;
        showAsDropDown(anchor, xoff, yoff);
    }
}
