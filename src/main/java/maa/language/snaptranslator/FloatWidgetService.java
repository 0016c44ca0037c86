package maa.language.snaptranslator;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Shows the text handed on in the "text" extra in a larger floating window, until its close
 * control removes the window and stops the service. A new start while open replaces the text.
 */
public class FloatWidgetService extends Service {
    WindowManager windowManager;
    View floatView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (floatView == null) {
            floatView = LayoutInflater.from(this).inflate(R.layout.float_widget, null);
            floatView.findViewById(R.id.float_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    windowManager.removeView(floatView);
                    floatView = null;
                    stopSelf();
                }
            });
            int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            // Screen-wide and as tall as the text, up to the screen; not focusable, so the app
            // beneath keeps the keyboard.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.CENTER;
            windowManager.addView(floatView, params);
        }
        ((TextView) floatView.findViewById(R.id.float_text)).setText(intent.getStringExtra("text"));
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (floatView != null) {
            windowManager.removeView(floatView);
            floatView = null;
        }
    }
}
