/*
 * Shows each MoodEntry as an image by letting the entry draw itself into the row's ImageView. Taps
 * are forwarded with the entry and position to the optional listener.
 */
package com.welralix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import adapter.BaseListAdapter;
import adapter.BaseViewHolder;

import app.util.PositionedCallback;

import com.welralix.entry.MoodEntry;

import fish.schedule.todo.reminder.R;

public class MoodEntryAdapter extends BaseListAdapter<MoodEntry> {
  public Context context;

  public PositionedCallback<MoodEntry> listener;

  public MoodEntryAdapter(Context context) {
    this.context = context;
  }

  @Override
  public void bindItem(BaseViewHolder holder, int position) {
    if (holder instanceof MoodViewHolder) {
      MoodViewHolder tagViewHolder = (MoodViewHolder) holder;
      final MoodEntry mood = items.get(position);

      // Drawing is delegated to MoodEntry, so this adapter sets no image resource itself.
      mood.showInImageView(tagViewHolder.getMoodImage());

      // Captures the entry and position of this bind. With no listener set, the tap does nothing.
      tagViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            listener.onResult(mood, position);
          }
        }
      });
    }
  }

  @Override
  public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
    // The parent is passed only for layout params; the list attaches the view later.
    View view = LayoutInflater.from(context).inflate(R.layout.cm, parent, false);
    return new MoodViewHolder(view);
  }

  public class MoodViewHolder extends BaseViewHolder {
    public ImageView moodImage;

    public MoodViewHolder(View itemView) {
      super(itemView);
      moodImage = itemView.findViewById(R.id.lq);
    }

    public ImageView getMoodImage() {
      return moodImage;
    }
  }
}
