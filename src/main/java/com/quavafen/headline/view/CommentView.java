/*
 * A comment input bar that switches between a collapsed row of action icons and an expanded editor
 * with a submit button. The child views are found after inflation, and setData supplies the hints,
 * the icon list and an optional length limit. refreshContent applies that data only once both the
 * children and the data exist, so inflation and setData can happen in either order. Taps do not
 * drive expansion. A layout-change listener treats the view's bottom moving up as the keyboard
 * opening and expands the bar, and treats the bottom moving down as a collapse, saving the typed
 * text as a draft in between. Icon taps, submits and taps on the cover view go out through
 * CommentListener.
 */
package com.quavafen.headline.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quavafen.headline.model.CommentViewBean;
import com.quavafen.ui.util.DensityUtils;
import com.quavafen.quavafen.R;

import java.util.ArrayList;

public class CommentView extends LinearLayout {
    public static final int MODE_NORMAL = 0;
    public static final int MODE_EXPANDED = MODE_NORMAL + 1;
    public static final int MODE_LOADING = MODE_NORMAL + 2;

    /**
     * Largest accepted comment length. setData replaces it with the bean's max count when that
     * count is non-zero. The letter counter appears once the text is longer than maxLength minus
     * 10.
     */
    private int maxLength = 160;
    private EditText editText;
    private LinearLayout iconLayout;
    private View submitLayout;
    private View dividerView;
    private TextView countView;
    private View coverView;
    /**
     * Text saved when the bar collapses and restored when it expands. It is also set from the
     * editor on submit and cleared by clearInput.
     */
    private String draftText;
    private TextWatcher textWatcher;

    public interface CommentListener {
        void onIconAction(String action);
        void onSubmit(String content);
        void onCoverClick();
    }

    private CommentViewBean data;
    private CommentListener listener;

    public CommentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentView(Context context) {
        this(context, null);

    }
    DisplayImageOptions iconOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
    /**
     * Every constructor ends here, so the layout listener is registered once per instance. Child
     * lookups wait until onFinishInflate.
     */
    public CommentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        listenLayoutChanges();
    }

    /**
     * Must run after inflation, since each child is looked up by id and later methods depend on
     * these fields.
     */
    private void initViews() {
        editText = findViewById(R.id.comment_edit_view);
        View submitView = findViewById(R.id.submit_view);
        submitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && editText != null) {
                    draftText = editText.getText().toString();
                    // Empty text and text longer than maxLength are rejected with a toast. Only
                    // text of 1 to maxLength characters reaches onSubmit.
                    if(draftText.isEmpty()){
                        Toast.makeText(getContext(),"请先输入评论内容~",Toast.LENGTH_SHORT).show();
                    }else if(draftText.length()>maxLength){
                        Toast.makeText(getContext(),"评论字数超出限制~",Toast.LENGTH_SHORT).show();
                    }else{
                        listener.onSubmit(draftText);
                    }

                }
            }
        });
        iconLayout = findViewById(R.id.icon_layout);
        submitLayout = findViewById(R.id.submit_layout);
        dividerView = findViewById(R.id.divider_view);
        countView = findViewById(R.id.letter_count);
        editText.addTextChangedListener(textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(countView!=null){
                    // The counter shows once the length passes maxLength minus 10, and the count
                    // turns orange once it passes maxLength. With a limit of 160, 150 characters
                    // hides the counter, 151 shows "151/160", and 161 shows "161/160" with only
                    // the part before the slash colored.
                    int curLength = s.length();
                    if(curLength>maxLength-10){
                        countView.setVisibility(View.VISIBLE);
                        String expText = String.format("%s/%s",curLength,maxLength);
                        if(curLength>maxLength){
                            SpannableString string = new SpannableString(expText);
                            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF9700"));
                            string.setSpan(span,0,expText.indexOf("/"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            countView.setText(string);
                        }else{
                            countView.setText(expText);
                        }
                    }else{
                        countView.setVisibility(GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The cover is shown only in the expanded state, and tapping it reports onCoverClick.
        coverView = findViewById(R.id.comment_cover);
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onCoverClick();
                }
            }
        });

    }

    /**
     * Children exist only from this point, so the views are wired here and any data set earlier is
     * applied now.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        refreshContent();
    }

    /**
     * Does nothing until the children have been found and data has been set. Whichever of
     * onFinishInflate and setData comes last applies the hint and builds the icons.
     */
    private void refreshContent() {
        if (hasIconLayout() && data != null) {
            editText.setHint(data.getNormal_hint());
            buildIcons();
        }
    }

    private boolean hasIconLayout() {
        return iconLayout != null;
    }

    public void setData(CommentViewBean bean) {
        this.data = bean;
        // A max count of 0 keeps the current limit, which is 160 by default. A null bean also
        // keeps the limit, and refreshContent then does nothing.
        if(bean!=null && bean.getMax_count()!=0){
            maxLength = bean.getMax_count();
        }
        refreshContent();
    }

    /**
     * Expanding hides the icons and divider, shows submit and the cover, lets the editor grow to
     * five lines and restores the draft. Collapsing reverses this: the typed text moves into
     * draftText and the editor is emptied, so the one-line bar shows the normal hint with the
     * pencil icon.
     */
    private void applyExpandedState(boolean toExpand) {
        if (data == null || !hasIconLayout()) {
            return;
        }
        if (toExpand) {
            iconLayout.setVisibility(GONE);
            submitLayout.setVisibility(VISIBLE);
            dividerView.setVisibility(GONE);
            editText.setMaxLines(5);
            editText.setVisibility(VISIBLE);
            // The expanded hint is set only when there is no draft. Otherwise the draft is
            // restored with the cursor at its end.
            if(TextUtils.isEmpty(draftText)){
                editText.setHint(data.getExpand_hint());
            }else{
                editText.setText(draftText);
                editText.setSelection(draftText.length());
            }
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            editText.setCompoundDrawablePadding(0);
            coverView.setVisibility(View.VISIBLE);
            setBackgroundColor(Color.TRANSPARENT);
        } else {
            iconLayout.setVisibility(VISIBLE);
            submitLayout.setVisibility(GONE);
            dividerView.setVisibility(VISIBLE);
            editText.setMaxLines(1);
            draftText = editText.getText().toString();
            if(!TextUtils.isEmpty(draftText)){
                editText.getText().clear();
            }
            editText.setHint(data.getNormal_hint());
            editText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.headline_comment_pencil_icon,0,0,0);
            editText.setCompoundDrawablePadding(DensityUtils.dipToPx(8));

            coverView.setVisibility(View.GONE);
            setBackgroundColor(Color.WHITE);
        }
    }

    public void setIconClickListener(CommentListener clickListener) {
        this.listener = clickListener;
    }


    /**
     * Empties both the editor and the saved draft, so the next expand starts blank. hasIconLayout
     * here means initViews has already run.
     */
    public void clearInput(){
        if(hasIconLayout() && !TextUtils.isEmpty(editText.getText())){
            editText.getText().clear();
        }
        draftText = null;
    }

    /**
     * Consumes every touch that reaches the bar itself, so taps on its empty areas are not passed
     * to the views behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    // The view's bottom moving up means the keyboard opened, so the input is expanded
    public void listenLayoutChanges() {
        super.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // An oldBottom of 0 marks the first layout, and an unchanged bottom means nothing
                // moved; neither case changes the state. A bottom that moves from 1800 to 1000
                // expands the bar, and a move back to 1800 collapses it.
                if (oldBottom == 0 || oldBottom == bottom) {
                    return;
                }
                applyExpandedState(oldBottom > bottom);
            }
        });
    }

    /**
     * Rebuilds the whole icon row on each refresh, inflating one item per icon. A tag_type of 1
     * shows the tag as a text badge, or hides the badge when the tag is empty. A tag_type of 2
     * loads the tag as an image into the small tag icon. Any other value hides both badges and
     * loads no icon image.
     */
    private void buildIcons() {
        if(data!=null && iconLayout!=null){

            final ArrayList<CommentViewBean.IconBean> icons = data.getIcon_list();
            iconLayout.removeAllViews();
            for(final CommentViewBean.IconBean icon : icons){
                View iconView = LayoutInflater.from(getContext()).inflate(R.layout.headline_comment_icon,null);
                final ImageView iconImage = iconView.findViewById(cn.udesk.R.id.icon);
                final ImageView tagIcon = iconView.findViewById(R.id.tag_icon);
                final TextView redPointNumber = iconView.findViewById(R.id.icon_red_point_number);

                switch (icon.getTag_type()){
                    case 1:
                        tagIcon.setVisibility(GONE);
                        if(!TextUtils.isEmpty(icon.getTag())){
                            redPointNumber.setText(icon.getTag());
                        }else{
                            redPointNumber.setVisibility(GONE);
                        }

                        ImageLoader.getInstance().displayImage(icon.getIcon(),iconImage,iconOptions);
                        break;
                    case 2:
                        redPointNumber.setVisibility(GONE);
                        // The tag image is requested only after the main icon finishes loading
                        // successfully.
                        ImageLoader.getInstance().displayImage(icon.getIcon(),iconImage,iconOptions,new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                if(icon!=null && tagIcon!=null){
                                    ImageLoader.getInstance().displayImage(icon.getTag(),tagIcon,iconOptions);
                                }
                            }
                        });
                        break;
                    default:
                        tagIcon.setVisibility(GONE);
                        redPointNumber.setVisibility(GONE);
                        break;
                }

                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
                // Each icon except the last gets a 21dp gap on its right, so three icons get two
                // gaps.
                if(icons.indexOf(icon) != icons.size()-1){
                    layoutParams.rightMargin = DensityUtils.dipToPx(21);
                }
                iconView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!=null && icon!=null){
                            listener.onIconAction(icon.getAction());
                        }
                    }
                });
                iconLayout.addView(iconView, layoutParams);
            }
        }

    }

    /**
     * Unhooks the text watcher and drops the editor reference. The click listeners and the icon
     * views stay attached.
     */
    public void release(){
        if(editText!=null){
            editText.setOnTouchListener(null);
            editText.removeTextChangedListener(textWatcher);
            editText = null;
        }
    }

}
