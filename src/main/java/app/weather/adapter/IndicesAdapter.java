/*
 * Shows weather index entries in a RecyclerView, using a full or small row layout chosen by
 * layoutType. Entries can be dragged into a new order, which is stored in AppPreferences as a
 * dot-joined string of ids. setIndices copies the given items into the adapter's own list, so
 * reordering never touches the caller's list. Tapping a row opens a dialog with the entry's icon,
 * name and category, coloured for night or day according to NotificationSwitch.
 */
package app.weather.adapter;

import util.ListUtils;
import util.ScreenUtils;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.notification.NotificationSwitch;
import app.ui.AppPreferences;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.Indices;
import com.prisario.weather.view.recyclerview.ItemMoveListener;

import dialog.DialogStyles;

import ads.AdDialogs;

import icon.IconResolver;

import java.util.ArrayList;
import java.util.List;

import weather.live.radar.weather.forecast.R;

public class IndicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener {
   private final BaseActivity activity;
   private final List<Indices> indices = new ArrayList<>();
   /**
    * 0 selects the full row layout; any other value selects the small one.
    */
   private final int layoutType;

   public IndicesAdapter(BaseActivity activity, int layoutType) {
      this.activity = activity;
      this.layoutType = layoutType;
   }

   @Override
   public void onItemMove(@NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
      int from = source.getAdapterPosition();
      int to = target.getAdapterPosition();
      // Unlike the city list, no position is protected here; any two rows can swap once there are
      // at least two entries.
      if (ListUtils.size(indices) < 2) {
         return;
      }
      notifyItemMoved(from, to);
      // This local shadows the field, so the field is reached through this.indices in the lines
      // that follow.
      Indices indices = this.indices.get(from);
      this.indices.remove(indices);
      this.indices.add(to, indices);
      // Persist the new order as dot-separated ids
      StringBuilder sb = new StringBuilder();
      // Example: ids 3, 1 and 7 in their new order give "3.1.7", with no trailing dot.
      for (int i = 0; i < this.indices.size(); i++) {
         Indices item = this.indices.get(i);
         sb.append(item.getId());
         if (i != this.indices.size() - 1) {
            sb.append('.');
         }
      }
      AppPreferences.getInstance().setIndicesSort(sb.toString());
   }

   @Override
   public void onItemClear(@NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {

   }

   public void setIndices(List<Indices> items) {
      this.indices.clear();
      // A null or empty input leaves the adapter empty and still triggers a full refresh.
      if (ListUtils.size(items) > 0) {
         this.indices.addAll(items);
      }
      notifyDataSetChanged();
   }

   @Override
   public int getItemCount() {
      return ListUtils.size(indices);
   }

   @Override
   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      IndicesHolder indicesHolder = (IndicesHolder) holder;
      indicesHolder.bindIndices(indices.get(position));
   }

   @NonNull
   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      if (layoutType == 0) {
         return new IndicesHolder(activity.getLayoutInflater().inflate(R.layout.layout_indices_item, parent, false));
      }
      return new IndicesHolder(activity.getLayoutInflater().inflate(R.layout.layout_indices_item_small, parent, false));
   }

   class IndicesHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

      private Indices currentIndices;
      private final ImageView iconView;
      private final TextView nameView;
      private final TextView categoryView;

      IndicesHolder(View itemView) {
         super(itemView);
         this.iconView = itemView.findViewById(R.id.indices_icon);
         this.nameView = itemView.findViewById(R.id.indices_name);
         this.categoryView = itemView.findViewById(R.id.indices_category);
         itemView.setOnClickListener(this);
      }

      void bindIndices(Indices indices) {
         this.currentIndices = indices;
         // The icon is looked up from the entry id, the same key used in the stored order.
         this.iconView.setImageResource(IconResolver.getInstance().getIconRes(indices.getId()));
         this.nameView.setText(indices.getName());
         this.categoryView.setText(indices.getCategory());
      }

      @Override
      public void onClick(View v) {
         // currentIndices is null until the first bind, so taps before that do nothing.
         if (currentIndices != null) {
            AdDialogs.AdDialogBuilder builder = DialogStyles.styleDialog(activity);
            // With the switch on, the dialog uses the night background and light text; with it
            // off, the day background and dark text.
            int res = NotificationSwitch.getInstance().isEnabled() ?
                  R.drawable.dialog_indices_bg_night : R.drawable.dialog_indices_bg_day;
            builder.background = ResourcesCompat.getDrawable(activity.getResources(), res, activity.getTheme());
            builder.contentView = View.inflate(activity, R.layout.layout_item_indices, null);
            AppCompatImageView imageView = builder.contentView.findViewById(com.google.android.material.R.id.icon);
            int color = NotificationSwitch.getInstance().isEnabled() ? Color.WHITE : 0xff2d88ec;
            imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            TextView titleView = builder.contentView.findViewById(com.google.android.material.R.id.title);
            titleView.setTextColor(NotificationSwitch.getInstance().isEnabled() ? 0x99ffffff : 0x99333333);
            TextView valueView = builder.contentView.findViewById(R.id.value);
            valueView.setTextColor(NotificationSwitch.getInstance().isEnabled() ? Color.WHITE : 0xff333333);
            imageView.setImageResource(IconResolver.getInstance().getIconRes(currentIndices.getId()));
            titleView.setText(currentIndices.getName());
            valueView.setText(currentIndices.getCategory());
            // Width is 70% of the screen, for example 1080 px gives 756.
            builder.width = (int) (ScreenUtils.getScreenWidth(activity) * 0.7f);
            AdDialogs.show(activity, builder);
            // The margins are read after show; if the content view sits in a LinearLayout, its
            // left, right and bottom margins are set to zero, and the top margin is kept.
            ViewGroup.LayoutParams layoutParams = builder.contentView.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
               LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutParams;
               lp.leftMargin = 0;
               lp.rightMargin = 0;
               lp.bottomMargin = 0;
               builder.contentView.setLayoutParams(lp);
            }
         }
      }
   }
}
