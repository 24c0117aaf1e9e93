/*
 * Drives a RecyclerView of the user's saved cities, with an optional location city pinned at
 * position 0 and an edit flag that swaps each row's weather summary for delete, remind and drag
 * controls. Both row holders read the adapter's shared fields (the city list, the edit flag, the
 * selected city and the remind city key) while binding. Their click handlers change those fields
 * and then call notifyDataSetChanged, so every row redraws from the new state. Drags reorder the
 * list in place through onItemMove, which schedules a delayed save. setCities must run before rows
 * can bind, and setItemTouchHelper before any drag starts.
 */
package app.weather.adapter;

import util.ListUtils;
import util.ToastUtils;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.mainthread.MainThreadPoster;
import app.notification.AlertNotifier;
import app.notification.CityManager;
import app.ui.AppPreferences;
import app.ui.TemperatureFormatter;
import app.ui.WeatherUtils;

import com.prisario.weather.activity.EditCityActivity;
import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.view.recyclerview.ItemMoveListener;

import executor.BackgroundExecutor;
import task.DelayedTaskRunner;
import store.CityStore;

import weather.live.radar.weather.forecast.R;
import weather.model.EmptyEntry;

import java.util.ArrayList;
import java.util.List;

public class CityEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener {
   /**
    * Resolved once in the constructor; it tints the remind icon of the remind city in ordinary
    * rows and is always used on the location row.
    */
   private final int hotColor;
   /**
    * The caller's list is stored as is, not copied, so reorders in onItemMove change that same
    * list object; it stays null until setCities, and counts go through ListUtils.size.
    */
   private List<City> cities;

   /**
    * The one city whose delete control is expanded, or null when none is; rows compare against it
    * with WeatherUtils.isSameCity.
    */
   private City selectedCity = null;
   private ItemTouchHelper itemTouchHelper;
   private boolean editMode;
   private DragStartListener dragStartListener;
   private final BaseActivity activity;
   /**
    * Loaded from preferences at construction and then kept in step by the remind click handler; an
    * empty value means no city is marked.
    */
   private String remindCityKey;

   public CityEditAdapter(BaseActivity activity) {
      this.activity = activity;
      remindCityKey = AppPreferences.getInstance().getRemindCity();
      hotColor = activity.getResources().getColor(R.color.chart_line_hot_color);
   }

   /**
    * Only index 0 is checked, so a location city anywhere else in the list is treated like any
    * other city.
    */
   private boolean hasLocationCity() {
      return ListUtils.size(cities) >= 1 && cities.get(0).isLocation();
   }

   // In edit mode the location city at position 0 stays in place
   private boolean isMovablePosition(int position) {
      // Example with four rows: in edit mode with a location city first, firstIndex is 0 and
      // positions 1 to 3 can move; otherwise firstIndex is -1 and position 0 can move as well.
      int firstIndex = editMode && hasLocationCity() ? 0 : -1;
      return position < getItemCount() && position > firstIndex;
   }

   /**
    * A null or empty stored key matches no city, so writing "" clears the remind marker on every
    * row.
    */
   private boolean isRemindCity(String cityKey) {
      return !TextUtils.isEmpty(remindCityKey) && remindCityKey.equals(cityKey);
   }

   @Override
   public void onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
      int from = source.getAdapterPosition();
      int to = target.getAdapterPosition();
      // Both ends of the move must be movable positions, and with fewer than two cities there is
      // nothing to reorder.
      if (ListUtils.size(cities) < 2 || !isMovablePosition(from) || !isMovablePosition(to)) {
         return;
      }
      // The element is taken out and reinserted at the target index, for example moving from 1 to
      // 3 in [L, A, B, C] gives [L, B, C, A].
      notifyItemMoved(from, to);
      City movedCity = cities.get(from);
      cities.remove(movedCity);
      cities.add(to, movedCity);
      // Saving waits 300 ms under a fixed key. The write runs on a background thread and is given
      // a copy of the order as it stands after this move.
      final List<City> citiesToSave = new ArrayList<>(cities);
      DelayedTaskRunner.postDelayed("UpdateCityList", new Runnable() {
         @Override
         public void run() {
            BackgroundExecutor.getInstance().execute(new Runnable() {
               @Override
               public void run() {
                  CityStore.getInstance().saveCities(citiesToSave);
               }
            });
            // This post runs right after the write is handed to the background executor, so it
            // does not wait for the save to finish.
            MainThreadPoster.getInstance().post(EmptyEntry.create());
         }

      }, 300);
   }

   /**
    * Nothing happens when a drag ends, because onItemMove has already reordered the list and
    * scheduled the save.
    */
   @Override
   public void onItemClear(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

   }

   // A single default city is not shown
   @Override
   public int getItemCount() {
      // Example: a list holding one city flagged as default gives 0 rows, while two cities give 2.
      int size = ListUtils.size(cities);
      if (size == 1 && cities.get(0).isDefault()) {
         return 0;
      }
      return size;
   }

   @Override
   public int getItemViewType(int position) {
      // Type 0 (location layout) is used only for position 0 when a location city exists; every
      // other position gets type 1.
      if (position == 0 && hasLocationCity()) {
         return 0;
      }
      return 1;
   }

   @Override
   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      // A LocationHolder always binds index 0, which matches because getItemViewType gives type 0
      // only at that position.
      if (holder instanceof LocationHolder) {
         ((LocationHolder) holder).bindCity(cities.get(0));
      } else if (holder instanceof CityHolder) {
         ((CityHolder) holder).bindCity(cities.get(position));
      }
   }

   @NonNull
   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      // View types map to layouts as follows: 0 is the location row, 2 is the add-city row, and
      // any other value is an ordinary city row.
      if (viewType == 0) {
         return new LocationHolder(activity.getLayoutInflater().inflate(R.layout.item_city_edit_location, parent, false));
      } else if (viewType == 2) {
         return new AddCityHolder(activity.getLayoutInflater().inflate(R.layout.item_city_add, parent, false));
      } else {
         return new CityHolder(activity.getLayoutInflater().inflate(R.layout.item_city_edit, parent, false));
      }
   }

   public void refresh() {
      boolean hasLocation = hasLocationCity();
      // Rebinds every row so changes to the shared list or to the adapter's fields show up.
      notifyDataSetChanged();
   }

   public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
      this.itemTouchHelper = itemTouchHelper;
   }

   public void setDragStartListener(DragStartListener dragStartListener) {
      this.dragStartListener = dragStartListener;
   }

   public void setCities(List<City> cities) {
      // Only the reference is kept; later drag moves reorder this same list.
      this.cities = cities;
      notifyDataSetChanged();
   }

   private String formatCityLabel(City item) {
      // For example, area Kent and country UK give "Kent (UK)".
      return item.getAreaName() + " (" + item.getCountryName() + ")";
   }

   /**
    * Row for an ordinary city; a long press on the row root or a touch on the drag handle starts
    * an ItemTouchHelper drag, and taps on the delete and remind controls change shared adapter
    * state.
    */
   public class CityHolder extends RecyclerView.ViewHolder implements OnClickListener, OnTouchListener, OnLongClickListener {
      private City city;
      private final TextView nameView;
      private final TextView deleteText;
      private final TextView tempView;
      private final TextView weatherView;
      private final AppCompatImageView deleteImage;
      private final AppCompatImageView remindImage;
      private final AppCompatImageView dragImage;
      private final TextView countryView;

      @SuppressLint("ClickableViewAccessibility")
      public CityHolder(View itemView) {
         super(itemView);
         // The root handles both tap and long press, so a long press anywhere on the row begins a
         // drag.
         View view = itemView.findViewById(R.id.item_city_root);
         view.setOnClickListener(this);
         view.setOnLongClickListener(this);
         this.nameView = itemView.findViewById(R.id.name_city);
         this.countryView = itemView.findViewById(R.id.city_country);
         this.deleteImage = itemView.findViewById(R.id.image_delete);
         this.deleteText = itemView.findViewById(R.id.text_delete);
         this.remindImage = itemView.findViewById(R.id.remind);
         this.dragImage = itemView.findViewById(R.id.drag_image);
         this.tempView = itemView.findViewById(R.id.city_temp);
         this.weatherView = itemView.findViewById(R.id.city_weather);
         itemView.findViewById(R.id.remind_item).setOnClickListener(this);
         itemView.findViewById(R.id.delete_item).setOnClickListener(this);
         this.deleteImage.setOnClickListener(this);
         this.deleteText.setOnClickListener(this);
         this.remindImage.setOnClickListener(this);
         // Touching the handle starts a drag at once, without waiting for a long press.
         this.dragImage.setOnTouchListener(this);
      }

      /**
       * Runs last in bindCity because it overrides visibilities set there: in edit mode the
       * selected city's delete icon turns 90 degrees and its remind and drag icons give way to the
       * delete text, while outside edit mode the delete text is always hidden.
       */
      private void updateEditState() {
         if (editMode) {
            boolean isSameCity = WeatherUtils.isSameCity(selectedCity, city);
            deleteImage.setRotation(isSameCity ? 90 : 0);
            remindImage.setVisibility(isSameCity ? View.GONE : View.VISIBLE);
            dragImage.setVisibility(isSameCity ? View.GONE : View.VISIBLE);
            deleteText.setVisibility(isSameCity ? View.VISIBLE : View.GONE);
         } else {
            deleteText.setVisibility(View.GONE);
         }
      }


      public void bindCity(City city) {
         try {
            // The city is stored before the null check so click handlers refer to this row's item;
            // a null city leaves the views as they were last bound.
            this.city = city;
            if (city == null) {
               return;
            }
            nameView.setText(city.getCityName());
            countryView.setText(formatCityLabel(city));
            deleteImage.setVisibility(editMode ? View.VISIBLE : View.GONE);
            // In edit mode the icon shows on every row; otherwise it shows only for the remind
            // city or a location city, and it accepts taps only in edit mode.
            remindImage.setVisibility(editMode ||
                  isRemindCity(city.getCityKey()) || city.isLocation() ? View.VISIBLE : View.GONE);
            remindImage.setEnabled(editMode);
            remindImage.setColorFilter(isRemindCity(city.getCityKey()) ? hotColor : Color.WHITE, PorterDuff.Mode.SRC_IN);
            dragImage.setVisibility(editMode ? View.VISIBLE : View.GONE);
            // The row is marked disabled in edit mode, and onClick also checks editMode before
            // opening the city detail.
            itemView.setEnabled(!editMode);
            // The temperature and weather phrase appear only when current weather exists and the
            // getM10DayWeather list is non-empty; its first entry supplies the temperature.
            if (city.getCurrentWeather() != null && city.getM10DayWeather() != null && !city.getM10DayWeather().isEmpty()) {
               tempView.setVisibility(editMode ? View.GONE : View.VISIBLE);
               String format = TemperatureFormatter.getInstance().format(city.getM10DayWeather().get(0));
               SpannableString spannableString = new SpannableString(format);
               // The cool colour covers everything after the first '/', so in "25°/18°" only "18°"
               // is coloured; with no '/', indexOf gives -1 and the whole text is coloured.
               spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.chart_line_cool_color)), format.indexOf('/') + 1, format.length(), 33);
               tempView.setText(spannableString);
               weatherView.setVisibility(editMode ? View.GONE : View.VISIBLE);
               weatherView.setText(city.getCurrentWeather().getWeatherPhrase());
            } else {
               tempView.setVisibility(View.GONE);
               weatherView.setVisibility(View.GONE);
            }
            updateEditState();
         } catch (Resources.NotFoundException e) {
            e.printStackTrace();
         }
      }

      @Override
      public void onClick(View v) {
         int id = v.getId();
         if (id == R.id.image_delete) {
            // Tapping the expanded city's delete icon collapses it, while tapping another city
            // moves the selection there; the full rebind redraws both the old row and the new one.
            selectedCity = WeatherUtils.isSameCity(selectedCity, city) ? null : city;
            notifyDataSetChanged();
         } else if (id == R.id.text_delete || id == R.id.delete_item) {
            // Deleting is refused while exactly one city remains; removal itself is left to
            // CityManager, and this adapter does not edit its list here.
            if (ListUtils.size(cities) != 1) {
               CityManager.getInstance().removeCity(city);
            } else {
               ToastUtils.show(activity, R.string.can_not_delete);
            }
         } else if (id == R.id.item_city_root) {
            if (!editMode) {
               // The adapter position is passed as the index of the city to open.
               MainActivity.openCityDetail(activity, getAdapterPosition());
            }
         } else if (id == R.id.remind || id == R.id.remind_item) {
            String cityKey = city.getCityKey();
            // Acts as a toggle: tapping the current remind city clears the key to "", and tapping
            // any other city sets its key. The preference is saved before the rebind, and alerts
            // are refreshed only when a city has been set.
            remindCityKey = isRemindCity(cityKey) ? "" : cityKey;
            AppPreferences.getInstance().setRemindCity(remindCityKey);
            notifyDataSetChanged();
            if (TextUtils.isEmpty(remindCityKey)) {
               ToastUtils.show(activity, R.string.cancel_setting);
            } else {
               AlertNotifier.getInstance().refreshAlerts();
               ToastUtils.show(activity, R.string.set_successfully);
            }
         }
      }

      @Override
      public boolean onLongClick(View v) {
         // Requires setItemTouchHelper to have been called; returning true consumes the long press
         // so no tap follows it.
         itemTouchHelper.startDrag(this);
         if (dragStartListener != null) {
            dragStartListener.onDragStart();
         }
         return true;
      }

      @SuppressLint("ClickableViewAccessibility")
      @Override
      public boolean onTouch(View v, MotionEvent event) {
         // Only ACTION_DOWN starts the drag and is consumed; every other touch event returns false
         // and passes on.
         if (event.getAction() == MotionEvent.ACTION_DOWN) {
            itemTouchHelper.startDrag(this);
            if (dragStartListener != null) {
               dragStartListener.onDragStart();
            }
            return true;
         }
         return false;
      }
   }

   /**
    * Row holder whose whole-item tap only shows the toast about the city limit.
    */
   private class AddCityHolder extends RecyclerView.ViewHolder implements OnClickListener {

      public AddCityHolder(View itemView) {
         super(itemView);
         itemView.setOnClickListener(this);
      }

      @Override
      public void onClick(View v) {
         ToastUtils.show(activity, R.string.add_city_max_size);
      }
   }

   /**
    * Holder for the first row; it has no drag handle, and a tap on its root either opens the city
    * detail or asks for location permission.
    */
   private class LocationHolder extends RecyclerView.ViewHolder implements OnClickListener {
      private City city;
      private final TextView nameView;
      private final TextView countryView;
      private final TextView deleteText;
      private final TextView tempView;
      private final TextView weatherView;
      private final AppCompatImageView deleteImage;
      private final AppCompatImageView remindImage;

      LocationHolder(View itemView) {
         super(itemView);
         View view = itemView.findViewById(R.id.item_city_root);
         view.setOnClickListener(this);
         // The location marker icon is hidden in the shared layout until this holder shows it.
         itemView.findViewById(R.id.image_location).setVisibility(View.VISIBLE);
         this.nameView = itemView.findViewById(R.id.name_city);
         this.countryView = itemView.findViewById(R.id.city_country);
         this.deleteImage = itemView.findViewById(R.id.image_delete);
         this.deleteText = itemView.findViewById(R.id.text_delete);
         this.tempView = itemView.findViewById(R.id.city_temp);
         this.weatherView = itemView.findViewById(R.id.city_weather);
         this.remindImage = itemView.findViewById(R.id.remind);
         itemView.findViewById(R.id.delete_item).setOnClickListener(this);
         this.deleteImage.setOnClickListener(this);
         this.deleteText.setOnClickListener(this);
         itemView.setOnClickListener(this);
      }

      /**
       * Same rules as CityHolder.updateEditState, minus the drag icon, which this row does not
       * have.
       */
      private void updateEditState() {
         if (editMode) {
            boolean isSameCity = WeatherUtils.isSameCity(selectedCity, city);
            deleteImage.setRotation(isSameCity ? 90 : 0);
            remindImage.setVisibility(isSameCity ? View.GONE : View.VISIBLE);
            deleteText.setVisibility(isSameCity ? View.VISIBLE : View.GONE);
         } else {
            deleteText.setVisibility(View.GONE);
         }
      }

      public void bindCity(City city) {
         try {
            this.city = city;
            if (city == null) {
               return;
            }
            // The check is on the list, not on the bound city; when no location city exists, the
            // name shows a location status text (failed or in progress, according to the stored
            // flag) and the country line is hidden.
            if (hasLocationCity()) {
               nameView.setText(city.getCityName());
               countryView.setVisibility(View.VISIBLE);
               countryView.setText(formatCityLabel(city));
            } else {
               boolean locationFail = AppPreferences.getInstance().isLocationFail();
               nameView.setText(locationFail ? R.string.location_fail : R.string.location_now);
               countryView.setVisibility(View.GONE);
            }
            itemView.setEnabled(!editMode);
            deleteImage.setVisibility(editMode ? View.VISIBLE : View.GONE);
            // Delete is enabled and fully opaque only when a location city exists; otherwise it is
            // dimmed to 0.3 alpha.
            deleteImage.setEnabled(hasLocationCity());
            deleteImage.setAlpha(hasLocationCity() ? 1.0f : 0.3f);
            remindImage.setVisibility(
                  editMode || isRemindCity(city.getCityKey()) || city.isLocation() ? View.VISIBLE : View.GONE);
            remindImage.setEnabled(editMode);
            // Unlike ordinary rows, the location row's remind icon always takes the hot colour.
            remindImage.setColorFilter(hotColor, PorterDuff.Mode.SRC_IN);
            if (city.getCurrentWeather() != null && city.getM10DayWeather() != null && !city.getM10DayWeather().isEmpty()) {
               tempView.setVisibility(editMode ? View.GONE : View.VISIBLE);
               String format = TemperatureFormatter.getInstance().format(city.getM10DayWeather().get(0));
               SpannableString spannableString = new SpannableString(format);
               spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.chart_line_cool_color)), format.indexOf('/') + 1, format.length(), 33);
               tempView.setText(spannableString);
               weatherView.setVisibility(editMode ? View.GONE : View.VISIBLE);
               weatherView.setText(city.getCurrentWeather().getWeatherPhrase());
            } else {
               tempView.setVisibility(View.GONE);
               weatherView.setVisibility(View.GONE);
            }
            updateEditState();
         } catch (Resources.NotFoundException e) {
            e.printStackTrace();
         }
      }

      @Override
      public void onClick(View v) {
         int id = v.getId();
         if (id == R.id.image_delete) {
            selectedCity = WeatherUtils.isSameCity(selectedCity, city) ? null : city;
            notifyDataSetChanged();
         } else if (id == R.id.text_delete || id == R.id.delete_item) {
            // Uses the same rule as ordinary rows: the last remaining city cannot be deleted.
            if (ListUtils.size(cities) == 1) {
               ToastUtils.show(activity, R.string.can_not_delete);
            } else {
               CityManager.getInstance().removeCity(city);
            }
         } else if (id == R.id.item_city_root) {
            // Without a location city, a tap asks for location permission through a cast that
            // requires the host activity to be an EditCityActivity, otherwise it throws
            // ClassCastException.
            if (hasLocationCity()) {
               if (!editMode) {
                  MainActivity.openCityDetail(activity, getAdapterPosition());
               }
            } else {
               ((EditCityActivity) activity).requestLocationPermission();
            }
         }
      }
   }

   /**
    * Optional callback, run after each drag start from a long press or from the drag handle.
    */
   public interface DragStartListener {
      void onDragStart();
   }
}
