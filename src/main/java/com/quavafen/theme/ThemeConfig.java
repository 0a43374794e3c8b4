package com.quavafen.theme;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavafen.quavafen.R;

/**
 * The app's look: the home's theme, its icons and whether title bars draw their divider.
 */
public class ThemeConfig {

    /**
     * The colours of the home's bars.
     */
    public static class Theme {
        public final int barColor;
        public final int textColor;

        Theme(int barColor, int textColor) {
            this.barColor = barColor;
            this.textColor = textColor;
        }
    }

    /**
     * A view that takes the theme.
     */
    public interface Themed {
        void setTheme(Theme theme);
    }

    private static ThemeConfig instance;

    public static synchronized ThemeConfig getInstance() {
        if (instance == null) {
            instance = new ThemeConfig();
        }
        return instance;
    }

    /**
     * The default theme draws the divider under a title bar.
     */
    public boolean isShowDivider(Context context) {
        return true;
    }

    public Theme getTheme(Context context) {
        return new Theme(context.getResources().getColor(R.color.carlife_theme_bar),
                context.getResources().getColor(R.color.carlife_theme_text));
    }

    /**
     * The view follows the theme; the theme stays the same while the app runs, so it gets it now.
     */
    public void register(Themed view) {
        if (view instanceof View) {
            view.setTheme(getTheme(((View) view).getContext()));
        }
    }

    /**
     * Shows the icon at url, and the fallback drawable while it loads, when it fails and when
     * there is no url.
     */
    public void loadIcon(ImageView view, String url, int fallbackRes, boolean cacheOnDisk) {
        if (view == null) {
            return;
        }
        view.setImageResource(fallbackRes);
        if (!TextUtils.isEmpty(url)) {
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(fallbackRes)
                    .showImageOnFail(fallbackRes).cacheInMemory(true).cacheOnDisk(cacheOnDisk).build();
            ImageLoader.getInstance().displayImage(url, view, options);
        }
    }
}
