/*
 * Binds one comment form per ordered product: an image, a name, a three-choice rating group, a
 * text box and an image grid. User edits are written straight back to the OrderProduct, nature
 * from the rating and message from the text, so the data list holds the form's state. Image taps
 * go to the listener with the row's position and the tapped image index.
 */
package com.syvetro.zz.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hy.core.util.ImageLoadUtils;
import com.hy.core.view.GridViewNoSlide;
import com.syvetro.zz.R;
import com.syvetro.zz.model.OrderProduct;

import java.util.List;

public class ProductCommentAdapter extends BaseQuickAdapter<OrderProduct, BaseViewHolder> {
    /**
     * This cap is given to each row's image adapter, whose add tile shows only while a row has
     * fewer than 9 images.
     */
    public static final int MAX = 9;
    public ProductCommentAdapter.OnItemClickListener mListener;

    public ProductCommentAdapter(int layoutResId, List data, ProductCommentAdapter.OnItemClickListener listener) {
        super(layoutResId, data);
        mListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final OrderProduct item) {
        ImageLoadUtils.displayNormalImage(item.image, (ImageView) helper.getView(R.id.image));
        helper.setText(R.id.text_name, item.name);

        RadioGroup radioGroup = helper.getView(R.id.group);
        // A reused row's listener belongs to the product it showed before, so it must not hear
        // this check.
        radioGroup.setOnCheckedChangeListener(null);
        // nature 1, 2, 3 map to button2, button1, button0. The listener below applies the reverse
        // mapping, so both must change together. Other values clear the group.
        switch (item.nature) {
            case 1:
                radioGroup.check(R.id.button2);
                break;
            case 2:
                radioGroup.check(R.id.button1);
                break;
            case 3:
                radioGroup.check(R.id.button0);
                break;
            default:
                radioGroup.clearCheck();
                break;
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                switch (checkId) {
                    case R.id.button0:
                        item.nature = 3;
                        break;
                    case R.id.button1:
                        item.nature = 2;
                        break;
                    case R.id.button2:
                        item.nature = 1;
                        break;
                }
            }
        });

        EditText editText = helper.getView(R.id.edit);
        // Likewise the watcher of the product a reused row showed before goes, and this one's
        // text shows.
        editText.removeTextChangedListener((TextWatcher) editText.getTag());
        // The old watcher is already removed and the new one is not yet added, so this setText
        // writes nothing back.
        editText.setText(item.message);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is stored trimmed, so a value typed with trailing spaces is saved
                // without them while the box still shows them.
                item.message = editable.toString().trim();
            }
        };
        // The watcher is kept in the tag so that the next bind of this view can remove it.
        editText.setTag(watcher);
        editText.addTextChangedListener(watcher);

        GridViewNoSlide gridView = helper.getView(R.id.grid);
        // A fresh image adapter is made per bind from item.imageList, which it copies. New images
        // show only after item.imageList changes and the row is rebound.
        gridView.setAdapter(new ProductCommentImageAdapter(new ProductCommentImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (mListener != null) {
                    // The row position is read at click time, so it matches the row's current
                    // place; the image position is IMAGE_ITEM_ADD for the add tile.
                    mListener.onItemClick(helper.getAdapterPosition(), position);
                }
            }
        }, item.imageList, MAX));
    }

    public interface OnItemClickListener {
        void onItemClick(int itemPosition, int imagePosition);
    }
}
