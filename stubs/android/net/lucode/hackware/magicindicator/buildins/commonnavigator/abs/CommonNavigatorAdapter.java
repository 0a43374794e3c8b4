package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * Stand-in for the MagicIndicator library's navigator adapter: a() is the count and a(Context, int)
 * makes the title view at a position.
 */
public abstract class CommonNavigatorAdapter {

    public abstract int a();

    public abstract IPagerTitleView a(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
