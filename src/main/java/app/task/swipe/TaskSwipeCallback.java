/*
 * Drives long-press drag reordering for a task RecyclerView through ItemTouchHelper.
 * getMovementFlags allows up and down dragging with swiping off, and locks only
 * TaskAdapter.TaskHolder rows whose itemView tag is Boolean true. onMove hands the positions to
 * the OnItemMoveListener. onSelectedChanged enlarges the dragged row, and clearView restores it.
 */
package app.task.swipe;

import adapter.TaskAdapter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.welralix.view.SlideRecyclerView;

/**
 * 核心功能：为任务列表提供拖拽排序交互
 * 主要特性：
 * 支持上下拖拽排序（itemView 的 tag 为 true 的条目除外）
 * 自定义拖拽时的缩放动画效果
 * 通过 OnItemMoveListener 交由外部处理顺序变化
 */

public class TaskSwipeCallback extends ItemTouchHelper.Callback {

    public OnItemMoveListener moveListener;

    public TaskSwipeCallback(OnItemMoveListener listener) {
        this.moveListener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //最后一个参数指的是滑动删除的方向, 如果设置成0则不能滑动删除
        if (!(viewHolder instanceof TaskAdapter.TaskHolder)) {
            //上下拖动的方向为3
            return makeMovementFlags(3, 0);
        }
        // Only a Boolean true tag locks a row; a missing tag or any other value leaves it
        // draggable.
        Object tag = ((TaskAdapter.TaskHolder) viewHolder).itemView.getTag();
        if (tag instanceof Boolean && (Boolean) tag) {//tag 为 true 时不可拖动
            return makeMovementFlags(0, 0);
        }
        // 3 is ItemTouchHelper.UP (1) plus DOWN (2); the swipe flags of 0 mean ItemTouchHelper
        // starts no swipe, so onSwiped is not reached.
        return makeMovementFlags(3, 0);

    }


    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();
        int targetPosition = target.getAdapterPosition();
        // A true return tells ItemTouchHelper that the move happened; with false the dragged row
        // stays where it was.
        return moveListener.onItemMove(fromPosition, targetPosition);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        //true的话，长按该条目就可以拖动了，反之，则不能拖动
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        //左右滑动时才会回调的方法,上下拖动不会触发

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);


        // While SlideRecyclerView.isSliding is set, the row is not scaled, though super has
        // already run.
        if (SlideRecyclerView.isSliding) {
            return;
        }
        // viewHolder is used only in the drag state, because ItemTouchHelper passes null when the
        // selection ends.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {//拖动状态放大item
            //放大
            viewHolder.itemView.setScaleY(1.04f);
            viewHolder.itemView.setScaleX(1.04f);
        }

    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs when the drag ends and resets the 1.04 scale; without it the row would stay
        // enlarged.
        super.clearView(recyclerView, viewHolder);
        //恢复原样
        viewHolder.itemView.setScaleY(1f);
        viewHolder.itemView.setScaleX(1f);

    }

    public interface OnItemMoveListener {
        boolean onItemMove(int fromPosition, int targetPosition);
    }
}
