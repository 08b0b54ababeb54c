/*
 * Feeds an endlessly scrolling card strip, each card showing an image and a title from CardItem
 * resource IDs. getCount reports Integer.MAX_VALUE, and bindItem maps any position back onto items
 * with a modulo, so the same few cards repeat.
 */
package com.welralix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.BaseListAdapter;
import adapter.BaseViewHolder;

import fish.schedule.todo.reminder.R;

public class VipCardAdapter extends BaseListAdapter<VipCardAdapter.CardItem> {

    public LayoutInflater inflater;


    public VipCardAdapter(Context context) {
      inflater = LayoutInflater.from(context);
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
      if (holder instanceof CardViewHolder) {
        CardViewHolder cardViewHolder = (CardViewHolder) holder;

        // Example: with 3 items, position 7 shows item 1. items must hold at least one card when a
        // row is bound, because a size of zero makes the modulo throw ArithmeticException.
        CardItem cardItem = items.get(position % items.size());

        cardViewHolder.getImageView().setImageResource(cardItem.getImageRes());
        cardViewHolder.getTitleView().setText(cardItem.getTitleRes());
      }
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
      View itemView = inflater.inflate(R.layout.ch, parent, false);
      return new CardViewHolder(itemView);
    }

    @Override
    public int getCount() {
      return Integer.MAX_VALUE; // endless list; bindItem wraps the position around the items
    }

   public static class CardViewHolder extends BaseViewHolder {
        public ImageView imageView;
        public TextView titleView;

        public CardViewHolder(View itemView) {
          super(itemView);
          imageView = itemView.findViewById(R.id.k6);
          titleView = itemView.findViewById(R.id.v5);
        }

        public ImageView getImageView() {
          return imageView;
        }

        public TextView getTitleView() {
          return titleView;
        }
      }


    /**
     * Holds two resource IDs: a string for the title and a drawable for the image.
     */
    public static class CardItem {
        public int titleRes;
        public int imageRes;

        public int getImageRes() {
          return imageRes;
        }

        public int getTitleRes() {
          return titleRes;
        }
      }
    }
