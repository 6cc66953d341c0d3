/*
 * Single-method interface, so a screen can supply it as a lambda or a method reference.
 */
package com.syvetro.zz.view;

import android.view.View;

/**
 * Row callback for the app's own list adapters: the view that was clicked (so a row with several
 * targets can be told apart by its id) and the row's position.
 */
public interface OnItemClickListener {

    void onItemClick(View view, int position);
}
