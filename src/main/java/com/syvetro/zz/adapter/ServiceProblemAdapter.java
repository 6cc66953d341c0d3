/*
 * Shows service problem groups in a RecyclerView. Each row holds an icon, a title and a nested
 * non-scrolling list of that group's questions. Every bind gives the nested list a fresh
 * ServiceProblemListAdapter over item.matter. Tapping a question with non-empty text opens its
 * h5Content in a web page through SwitchUtils.
 */
package com.syvetro.zz.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hy.core.util.ImageLoadUtils;
import com.hy.core.view.ListViewNoSlide;
import com.syvetro.zz.R;
import com.syvetro.zz.model.ServiceProblem;
import com.syvetro.zz.util.SwitchUtils;

import java.util.List;

public class ServiceProblemAdapter extends BaseQuickAdapter<ServiceProblem, BaseViewHolder> {

    public ServiceProblemAdapter(int layoutResId, List<ServiceProblem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceProblem item) {
        ImageLoadUtils.displayNormalImage(item.icon, helper.getView(R.id.image));

        helper.setText(R.id.text_name, item.title);

        ListViewNoSlide mListView= (ListViewNoSlide) helper.getView(R.id.list);
        // Pad short lists with empty entries so the list shows at least two rows
        while(item.matter.size() < 2){
            ServiceProblem serviceProblem=new ServiceProblem();
            serviceProblem.problem = "";
            item.matter.add(serviceProblem);
        }
        ServiceProblemListAdapter adapter=new ServiceProblemListAdapter(mContext, item.matter);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ServiceProblem serviceProblematter = item.matter.get(position);
                // Filler entries have an empty problem, so taps on them do nothing.
                if(!TextUtils.isEmpty(serviceProblematter.problem)){
                    SwitchUtils.toWeb(mContext, "问题详情", serviceProblematter.h5Content);
                }
            }
        });
    }
}
