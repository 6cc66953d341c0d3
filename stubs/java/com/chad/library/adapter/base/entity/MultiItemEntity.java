// Replaces entity.MultiItemEntity of BaseRecyclerViewAdapterHelper 2.x (not served by any registry),
// written from the app's callers.
package com.chad.library.adapter.base.entity;

/**
 * An item of a BaseMultiItemQuickAdapter. The item type picks the row layout.
 */
public interface MultiItemEntity {

    int getItemType();
}
