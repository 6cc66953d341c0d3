/*
 * Lists the question texts for one service problem group, with one TextView per ServiceProblem
 * showing its problem field. Rows are inflated only when no convertView is given, and the single
 * TextView is cached in a ViewHolder kept in the view tag. The caller's list is held by reference,
 * so entries added to it appear once the adapter is told the data changed.
 */
package com.syvetro.zz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvetro.zz.R;
import com.syvetro.zz.model.ServiceProblem;

import java.util.List;

public class ServiceProblemListAdapter extends BaseAdapter {
    LayoutInflater mLayoutInflater;
    Context mContext;
    List<ServiceProblem> mList;

    public ServiceProblemListAdapter(Context context, List<ServiceProblem> list) {
        this.mContext = context;
        this.mList = list;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return null == mList ? 0 : mList.size();
    }

    @Override
    public ServiceProblem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(null == convertView){
            convertView=mLayoutInflater.inflate(R.layout.item_service_problem_list, null);
            viewHolder=new ViewHolder();
            viewHolder.mTextView= (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }

        ServiceProblem serviceProblem=mList.get(position);

        // An empty problem string renders as a blank row, which is how filler entries appear.
        viewHolder.mTextView.setText(serviceProblem.problem);

        return convertView;
    }

    class ViewHolder{
        TextView mTextView;
    }
}
