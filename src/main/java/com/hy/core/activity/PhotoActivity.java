/*
 * Shows a titled three-column grid of photos passed in through the intent's "data" bundle, and
 * opens a detail screen when a cell is tapped. onCreate reads the title and the "photo_list" array
 * once and keeps the list in mList. Both the adapter and the click handler use mList, so the
 * position the adapter reports indexes the same list that is handed to the detail screen.
 */
package com.hy.core.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.hy.core.R;
import com.hy.core.adapter.PhotoAdapter;
import com.hy.core.model.Photo;
import com.hy.core.util.BaseSwitchUtils;
import com.hy.core.util.ScreenUtils;
import com.hy.core.view.ItemDecoration;

import java.util.ArrayList;

public class PhotoActivity extends AppCompatActivity implements PhotoAdapter.OnItemClickListener
{
    RecyclerView mRecyclerView;

    ArrayList<Photo> mList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.core_activity_photo);

        // data
        Bundle bundle = getIntent().getBundleExtra("data");
        String title = bundle.getString("title");
        mList = bundle.getParcelableArrayList("photo_list");

        // toolbar
        setSupportActionBar(((Toolbar) findViewById(R.id.toolbar)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);

        // recycler
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);

        mRecyclerView.setHasFixedSize(true);
        // 1dp between cells and 2dp on the edges, converted to pixels by ScreenUtils for the
        // current screen density.
        int horizontal = ScreenUtils.dp2px(this, 1.0F);
        int edge = ScreenUtils.dp2px(this, 2.0F);
        mRecyclerView.addItemDecoration(new ItemDecoration(edge, edge, horizontal, 0, 0));

        // Three columns, each cell filling one span.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        mRecyclerView.setAdapter(new PhotoAdapter(this, mList));
    }

    @Override
    public void onItemClick(View view, int position)
    {
        // when item click
        int locations[] = new int[2];
        // Fills locations with the tapped cell's x and y in screen pixels; these, with the cell's
        // width and height, go along with the list and position so the detail screen knows where
        // the tapped photo sits.
        view.getLocationOnScreen(locations);
        BaseSwitchUtils.toPhotoDetail(this, position, mList, locations, view.getWidth(), view.getHeight());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // when back press
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }
    }

}
