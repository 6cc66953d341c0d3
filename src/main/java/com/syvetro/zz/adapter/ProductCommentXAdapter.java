/*
 * Feeds a ListView with product comment rows, each showing the commenter's avatar loaded through
 * ImageLoadUtils, the nickname and the comment text. getView inflates the row layout only when no
 * recycled view is offered, and caches the three child views in a ViewHolder stored as the view's
 * tag so later binds skip findViewById. The list given to the constructor is held by reference, so
 * callers that change it must call notifyDataSetChanged themselves.
 */
package com.syvetro.zz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.core.util.ImageLoadUtils;
import com.syvetro.zz.R;
import com.syvetro.zz.model.ProductComment;

import java.util.List;

public class ProductCommentXAdapter extends BaseAdapter {
    LayoutInflater mLayoutInflater;
    Context mContext;
    List<ProductComment> mList;

    public ProductCommentXAdapter(Context context, List<ProductComment> list) {
        this.mContext = context;
        this.mList = list;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return null == mList ? 0 : mList.size();
    }

    @Override
    public ProductComment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(null == convertView){
            convertView=mLayoutInflater.inflate(R.layout.item_product_comment_x, null);
            viewHolder=new ViewHolder();
            viewHolder.mImageView= (ImageView) convertView.findViewById(R.id.image);
            viewHolder.mNameView= (TextView) convertView.findViewById(R.id.text_name);
            viewHolder.mCommentView= (TextView) convertView.findViewById(R.id.text_comment);
            convertView.setTag(viewHolder);
        }else{
            // A recycled row is a view this adapter inflated earlier, so it carries the holder set
            // as its tag.
            viewHolder= (ViewHolder) convertView.getTag();
        }

        ProductComment productComment=mList.get(position);

        ImageLoadUtils.displayNormalImage(productComment.headimg,viewHolder.mImageView);
        viewHolder.mNameView.setText(productComment.nickname);
        // Null or empty content falls back to a fixed placeholder message, so a recycled row never
        // keeps the previous comment's text.
        if(TextUtils.isEmpty(productComment.content)){
            viewHolder.mCommentView.setText("该用户没有填写评价");
        }else{
            viewHolder.mCommentView.setText(productComment.content);
        }

        return convertView;
    }

    class ViewHolder{
        ImageView mImageView;
        TextView mNameView;
        TextView mCommentView;
    }
}
