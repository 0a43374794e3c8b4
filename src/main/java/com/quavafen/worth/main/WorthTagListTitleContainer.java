/*
 * A horizontal bar built from a tag list, with one inflated title view per tag; each view carries
 * its WorthTag as its view tag. Tapping a title only reports the tag to the listener. Only
 * setCurTagTitle marks the selection, so the listener's side must call it for a tap to show.
 * setTagDatas itself marks the first tag.
 */
package com.quavafen.worth.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavafen.quavafen.R;
import com.quavafen.worth.main.model.WorthTag;

import java.util.ArrayList;

/**
 * The bar of worth tag titles; the selected one is marked, a tap hands its tag to the listener.
 */
public class WorthTagListTitleContainer extends LinearLayout {

    public interface TagSelectListener {
        void onTagSelected(WorthTag tag);
    }

    private TagSelectListener listener;

    public WorthTagListTitleContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTagListTitleClick(TagSelectListener listener) {
        this.listener = listener;
    }

    /**
     * One title for each tag; the first is selected.
     */
    public void setTagDatas(ArrayList<WorthTag> tags) {
        removeAllViews();
        for (final WorthTag tag : tags) {
            // Inflated with this bar as parent but not attached, so the layout's own LayoutParams
            // are kept when addView adds the title.
            TextView title = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.worth_tag_title, this, false);
            title.setText(tag.getName());
            title.setTag(tag);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTagSelected(tag);
                    }
                }
            });
            addView(title);
        }
        // An empty list leaves the bar with no titles and nothing selected.
        if (!tags.isEmpty()) {
            setCurTagTitle(tags.get(0));
        }
    }

    public void setCurTagTitle(WorthTag tag) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Matches by id, not by object, so a tag from a fresh parse still selects its title;
            // every other title is unselected.
            child.setSelected(((WorthTag) child.getTag()).getId() == tag.getId());
        }
    }
}
