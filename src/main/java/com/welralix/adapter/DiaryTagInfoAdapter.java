/*
 * Lists diary tags, each shown as its tag text after a "# " prefix. A tapped row is reported
 * through the optional listener with the tag and its position.
 */
package com.welralix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adapter.BaseListAdapter;
import adapter.BaseViewHolder;

import app.util.PositionedCallback;

import com.welralix.entry.DiaryTagInfo;

import fish.schedule.todo.reminder.R;

public class DiaryTagInfoAdapter extends BaseListAdapter<DiaryTagInfo> {
  public Context context;

  /**
   * May stay null, in which case taps are ignored.
   */
  public PositionedCallback<DiaryTagInfo> listener;

  public DiaryTagInfoAdapter(Context context) {
    this.context = context;
  }

  @Override
  public void bindItem(BaseViewHolder holder, int position) {
    if (holder instanceof TagViewHolder) {
      TagViewHolder tagViewHolder = (TagViewHolder) holder;
      final DiaryTagInfo tagInfo = items.get(position);

      tagViewHolder.getTagText().setText("# "+ tagInfo.getTag());

      // The listener gets the item and position captured at bind time, so it relies on rows being
      // rebound after the list changes.
      tagViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            listener.onResult(tagInfo, position);
          }
        }
      });
    }
  }

  @Override
  public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false, so the parent supplies layout params while the list attaches the view
    // itself.
    View view = LayoutInflater.from(context).inflate(R.layout.en, parent, false);
    return new TagViewHolder(view);
  }

  public class TagViewHolder extends BaseViewHolder {
    public TextView tagText;

    public TagViewHolder(View itemView) {
      super(itemView);
      tagText = itemView.findViewById(R.id.rp);
    }

    public TextView getTagText() {
      return tagText;
    }
  }
}
