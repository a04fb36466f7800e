/*
 * A padded, white-text line of the slide menu. It keeps a URL and, on a tap, casts its context to
 * MainActivity to load that URL. It must therefore be created inside MainActivity, or the cast
 * throws ClassCastException.
 */
package web2application.a515101614087399.com.myapplication;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One line of the slide menu; a tap loads its link in MainActivity's WebView.
 */
public class MenuItem extends AppCompatTextView implements View.OnClickListener {

    private String url;

    public MenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 16 dp converted to pixels; at density 2.0 this gives 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setTextColor(Color.WHITE);
        setOnClickListener(this);
    }

    public void setmenuline(String menuLine) {
        setText(menuLine);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        ((MainActivity) getContext()).layout.view.loadUrl(url);
    }
}
