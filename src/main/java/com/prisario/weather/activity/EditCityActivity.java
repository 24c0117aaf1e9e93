/*
 * Manages the saved city list and a city search screen. It loads cities from CityManager into a
 * draggable, slide-to-reveal list and requests missing current weather in the background. A search
 * bar animates between a collapsed field and an expanded one. Typed text filters a local city
 * list, while the keyboard's search action starts a remote search whose CityGroup result is merged
 * with the local matches. Location runs from the toolbar menu after permission and
 * location-service checks, and its outcome arrives through BasicEntry and WeatherUpdateEvent
 * handlers that use the locationReady, locationRequestPending and suggestionPending flags. The
 * activity registers with MainThreadPoster in initViews and unregisters in onDestroy; between
 * those calls the @Subscribe handlers keep the list, count and empty views in sync.
 */
package com.prisario.weather.activity;

import util.DensityUtils;
import util.KeyboardUtils;
import util.ListUtils;
import util.Logger;
import util.MainHandler;
import util.ToastUtils;
import util.AppContext;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.view.recyclerview.ItemDragCallback;
import com.prisario.weather.view.recyclerview.SlideRecyclerView;
import com.lb.library.permission.SettingsDialog;

import app.weather.adapter.CityEditAdapter;
import app.weather.adapter.CitySearchAdapter;
import d4.CurrentWeatherPage;

import ads.AdDialogs;

import store.CityStore;

import dialog.AddCityTipDialog;
import dialog.DialogStyles;
import dialog.LoadingDialog;
import dialog.ProgressDialog;
import dialog.UnitPickerDialog;
import dialog.WarningDialog;

import org.greenrobot.eventbus.Subscribe;
import executor.BackgroundExecutor;
import app.mainthread.MainThreadPoster;
import app.notification.CityManager;
import app.ui.AppPreferences;
import app.ui.LocationHelper;
import app.ui.NetworkUtil;
import app.ui.RequestThrottle;
import app.ui.StyleMode;
import app.ui.TemperatureFormatter;
import app.ui.WeatherUtils;
import locale.LocaleManager;
import permission.PermissionRequest;
import permission.PermissionUtils;
import source.SourceManager;

import java.util.ArrayList;
import java.util.List;

import weather.model.BasicEntry;
import weather.model.CityGroup;
import weather.model.CityKey;
import weather.model.CityListHolder;
import weather.model.CityRef;
import weather.model.CodeHolder;
import weather.model.NetworkAvailableEvent;
import weather.model.PositionHolder;
import weather.model.RefreshState;
import weather.model.TaggedEntry;
import weather.model.WeatherUpdateEvent;

import weather.live.radar.weather.forecast.R;

public class EditCityActivity extends BaseActivity {
    private CityEditAdapter cityAdapter;
    /**
     * Loading dialog for the current location request; startLocationRequest creates a new one each
     * time, and the BasicEntry and WeatherUpdateEvent handlers switch it to its failure or
     * up-to-date state.
     */
    private LoadingDialog locationHelper;
    /**
     * Warning shown at start when there is no real city and no network; a NetworkAvailableEvent
     * dismisses it.
     */
    private WarningDialog permissionDialog;
    private MenuItem locationMenuItem;
    private CustomToolbarLayout toolbarLayout;
    private View recyclerLayout;
    private SlideRecyclerView cityRecycler;
    private View emptyView;
    private View searchListLayout, searchEmptyView;
    private RecyclerView searchCityList;
    private CitySearchAdapter searchAdapter;
    private View titleView;
    private TextView titleText, cityCountText, celsiusText, fahrenheitText;
    /**
     * locationReady becomes true once any BasicEntry arrives; locationRequestPending is true from
     * startLocationRequest until that entry, and only then does a success post a RefreshState.
     */
    private boolean locationReady, locationRequestPending;
    /**
     * True when the first city is the location city; updateCityCount then leaves that city out of
     * the shown count.
     */
    private boolean hasLocationCity;
    /**
     * Pixel endpoints of the search bar animation: the margin moves between marginSmall (8dp) and
     * actionBarHeight.
     */
    private float marginSmall, actionBarHeight;
    private FrameLayout searchLayout1, searchLayout2;
    private EditText searchEdit;
    private AppCompatImageView clearSearchImage;
    private String searchKeyword;
    private ValueAnimator slideAnimator;
    /**
     * Set for each location request so the name picker is offered at most once per request.
     */
    private boolean suggestionPending = false;
    private List<City> cities;
    /**
     * Local matches for the current search text; onEvent(CityGroup) puts them ahead of remote
     * results.
     */
    private final List<City> searchResults = new ArrayList<>();
    /**
     * Country-sorted list shown when the search text is empty; it comes from a CityListHolder or
     * from the top-cities fallback.
     */
    private List<City> localCities;
    /**
     * Read by the animator listeners on every frame, so it must be set before the animation
     * starts.
     */
    private boolean searchMode = false;
    private ProgressDialog searchProgress;

    /**
     * On the background executor, info is filled for each city, and weather is requested only for
     * cities that still have no current weather.
     */
    private void loadCitiesWeatherAsync() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (City city : cities) {
                    SourceManager.getInstance().fillCityInfo(city);
                    if (city.getCurrentWeather() == null) {
                        SourceManager.getInstance().requestWeather(CurrentWeatherPage.TAG, city, false);
                    }
                }
            }
        });
    }

    private void setupCityRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cityRecycler.setLayoutManager(layoutManager);
        cityAdapter = new CityEditAdapter(this);
        cityRecycler.setAdapter(cityAdapter);

        // Only rows whose adapter view type is 1 may be dragged; other row types stay fixed.
        ItemDragCallback callback = new ItemDragCallback(new ItemDragCallback.Filter() {
            @Override
            public boolean isDraggable(int position) {
                return cityAdapter.getItemViewType(position) == 1;
            }
        }, cityAdapter);
        // Dragging is switched off on the callback itself; the helper is handed to the adapter,
        // which reports drag starts through DragStartListener.
        callback.setDragEnabled(false);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(cityRecycler);
        cityAdapter.setItemTouchHelper(touchHelper);
        cityAdapter.setDragStartListener(new CityEditAdapter.DragStartListener() {
            @Override
            public void onDragStart() {
                // 拖拽时禁用侧滑
                cityRecycler.setSlideEnable(false);
                cityRecycler.closeOpenedItem();
            }
        });
    }

    private void setupSearchRecycler() {
        LinearLayoutManager searchLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        searchCityList.setLayoutManager(searchLayoutManager);
        searchAdapter = new CitySearchAdapter(this);
        searchCityList.setAdapter(searchAdapter);
    }

    /**
     * The "SearchMode" extra is read at the end of initViews to open straight into search mode.
     */
    public static void launch(Activity activity, boolean enableSearch) {
        Intent intent = new Intent(activity, EditCityActivity.class);
        intent.putExtra("SearchMode", enableSearch);
        activity.startActivity(intent);
    }

    /**
     * Same request rule as loadCitiesWeatherAsync, but it runs on the calling thread and skips
     * fillCityInfo.
     */
    private void requestMissingWeather() {
        for (City city : cities) {
            if (city.getCurrentWeather() == null) {
                SourceManager.getInstance().requestWeather(CurrentWeatherPage.TAG, city, false);
            }
        }
    }

    /**
     * The argument is the search-mode flag: the location item is hidden while searching. The item
     * is null until onPrepareOptionsMenu inflates the menu, and then this does nothing.
     */
    private void setLocationMenuVisible(boolean z) {
        if (locationMenuItem != null) {
            locationMenuItem.setVisible(!z);
        }
    }

    /**
     * The frame must sit inside a ConstraintLayout, or the cast throws.
     */
    private void setLayoutLeftMargin(FrameLayout frameLayout, float f) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) frameLayout.getLayoutParams();
        layoutParams.leftMargin = (int) f;
        frameLayout.setLayoutParams(layoutParams);
    }

    /**
     * Unit 0 puts the Celsius tab at full opacity and Fahrenheit at half; any other value does the
     * reverse.
     */
    private void updateUnitTabs(int i) {
        celsiusText.setAlpha(i == 0 ? 1.0f : 0.5f);
        fahrenheitText.setAlpha(i == 0 ? 0.5f : 1.0f);
    }

    /**
     * Builds a picker from LocationHelper's city names. If the first city is a location city whose
     * name is missing, its localized name is added, or its English name when no localized one
     * exists. Picking an item saves it as that city's selected name and redraws row 0. cities must
     * not be empty, since every callback reads cities.get(0).
     */
    private void showLocationSuggestions() {
        UnitPickerDialog pickerDialog = new UnitPickerDialog(EditCityActivity.this) {
            @Override
            public String[] defaultItems() {
                ArrayList<String> arrayList = new ArrayList<>(LocationHelper.getInstance().getCityNameList());
                City firstCity = cities.get(0);
                if (TextUtils.isEmpty(firstCity.getLocalizedCityName())) {
                    if (firstCity.isLocation()) {
                        if (!arrayList.contains(firstCity.getEnCityName())) {
                            arrayList.add(firstCity.getEnCityName());
                        }
                    }
                } else {
                    if (firstCity.isLocation()) {
                        if (!arrayList.contains(firstCity.getLocalizedCityName())) {
                            arrayList.add(firstCity.getLocalizedCityName());
                        }
                    }
                }
                return arrayList.toArray(new String[0]);
            }

            @Override
            public int getSelectedIndex() {
                City firstCity = cities.get(0);
                if (firstCity.isLocation()) {
                    // Looks up the first city's current name among the items; -1 means nothing is
                    // preselected.
                    for (int i = 0; i < items.length; i++) {
                        String item = items[i];
                        if (item.equals(firstCity.getCityName())) {
                            return i;
                        }
                    }
                }
                return -1;
            }

            @Override
            public int getTitleRes() {
                return R.string.cities;
            }
        };
        pickerDialog.setListener(new UnitPickerDialog.UnitSelectListener() {
            @Override
            public void onUnitSelected(UnitPickerDialog unitPickerDialog, int i) {
                City firstCity = cities.get(0);
                if (firstCity.isLocation()) {
                    firstCity.setSelectCityName(unitPickerDialog.getItems()[i]);
                    CityStore.getInstance().save(firstCity);
                    cityAdapter.notifyItemChanged(0);
                }
            }
        });
        pickerDialog.show();
    }

    /**
     * Entering search checks capacity first. When the first city is a location city the limit is
     * 10, otherwise 9. For example, ten cities with a location city first give 10 >= 10, so a
     * toast is shown and no animation runs. Leaving search clears the text, which makes
     * afterTextChanged restore the full local list.
     */
    private void setSearchMode(boolean z) {
        if (z) {
            // 首个城市为定位城市时多允许一个
            int maxSize = ListUtils.size(cities) >= 1 && cities.get(0).isLocation() ? 10 : 9;
            if (ListUtils.size(cities) >= maxSize) {
                ToastUtils.showRes(this, R.string.add_city_max_size);
                return;
            }
            searchEdit.setFocusable(true);
            searchEdit.setFocusableInTouchMode(true);
            searchEdit.setCursorVisible(true);
            searchEdit.requestFocus();
            searchAdapter.setCities(localCities);
            KeyboardUtils.showKeyboard(searchEdit, this);
        } else {
            searchEdit.setFocusable(false);
            searchEdit.clearFocus();
            searchEdit.setText("");
            KeyboardUtils.hideKeyboard(searchEdit, this);
        }
        // Cancelling fires onAnimationCancel while searchMode still holds the old value, so the
        // old transition snaps to its final layout before the new one starts.
        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.cancel();
        }
        searchMode = z;
        // Animates from 0 to 1 over 300 ms. Entering moves searchLayout2 up by actionBarHeight and
        // widens its margin from marginSmall to actionBarHeight. Leaving moves searchLayout1 down
        // and narrows its margin. For example, with marginSmall 16px and actionBarHeight 112px,
        // the entering margin at 0.5 is 16 + 96 × 0.5 = 64px.
        slideAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        slideAnimator.setDuration(300L);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float floatValue = (Float) valueAnimator.getAnimatedValue();
                if (searchMode) {
                    searchLayout2.setTranslationY(-(actionBarHeight * floatValue));
                    setLayoutLeftMargin(searchLayout2, marginSmall + ((actionBarHeight - marginSmall) * floatValue));
                } else {
                    searchLayout1.setTranslationY(actionBarHeight * floatValue);
                    setLayoutLeftMargin(searchLayout1, actionBarHeight - ((actionBarHeight - marginSmall) * floatValue));
                }
            }
        });
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                applyFinalState();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                applyFinalState();
            }

            // Resets both translations and margins to rest, so the next animation starts from a
            // known layout. searchLayout2 becomes INVISIBLE rather than GONE in search mode, so it
            // still takes up its space.
            private void applyFinalState() {
                searchLayout1.setVisibility(searchMode ? View.VISIBLE : View.GONE);
                searchLayout1.setTranslationY(0f);
                setLayoutLeftMargin(searchLayout1, actionBarHeight);
                searchLayout2.setVisibility(searchMode ? View.INVISIBLE : View.VISIBLE);
                searchLayout2.setTranslationY(0f);
                setLayoutLeftMargin(searchLayout2, marginSmall);
            }

            // Title, menu item and the list/search swap change at the start, so the list never
            // shows under the moving bar.
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                titleView.setVisibility(searchMode ? View.GONE : View.VISIBLE);
                setLocationMenuVisible(searchMode);
                recyclerLayout.setVisibility(searchMode ? View.GONE : View.VISIBLE);
                searchListLayout.setVisibility(searchMode ? View.VISIBLE : View.GONE);
            }
        });
        slideAnimator.start();
    }

    /**
     * Clears locationReady and arms both pending flags before locating starts, so the handlers
     * treat the next BasicEntry as the answer to this request.
     */
    private void startLocationRequest() {
        locationReady = false;
        locationRequestPending = true;
        suggestionPending = true;
        locationHelper = new LoadingDialog(this, 0);
        locationHelper.show();
        LocationHelper.getInstance().startLocating(this);
    }

    /**
     * The count leaves out the first city when it is the location city or the default one. For
     * example, four cities with a location city first show 3. The count is 0 when the list is
     * empty or the adapter is not yet built, and then the label is hidden.
     */
    private void updateCityCount() {
        int cityCount = ListUtils.size(cities);
        if (cityAdapter != null && cityCount != 0) {
            if (hasLocationCity || cities.get(0).isDefault()) {
                cityCount--;
            }
        } else {
            cityCount = 0;
        }
        if (cityCount == 0) {
            cityCountText.setVisibility(View.INVISIBLE);
        } else {
            cityCountText.setVisibility(View.VISIBLE);
            String cityCountStr = " " + getResources().getString(R.string.city_index, cityCount);
            cityCountText.setText(cityCountStr);
        }
    }

    /**
     * hasLocationCity is updated only for a non-empty list; an empty list keeps the previous
     * value. The empty view shows when there are no cities or only the default one.
     */
    public void refreshCities() {
        cities = CityManager.getInstance().getCities();
        loadCitiesWeatherAsync();
        if (ListUtils.size(cities) > 0) {
            hasLocationCity = cities.get(0).isLocation();
        }
        emptyView.setVisibility(WeatherUtils.isEmptyOrDefaultOnly(cities) ? View.VISIBLE : View.GONE);
        if (cityAdapter != null) cityAdapter.setCities(cities);
        updateCityCount();
    }

    /**
     * Without permission and without network, the permission request is skipped: a warning with
     * request code 3000 is shown if location is off, otherwise locating starts. With network,
     * permission is requested under code 2000. With permission held, the same location-enabled
     * check decides between the warning and locating.
     */
    public void requestLocationPermission() {
        if (!PermissionUtils.hasPermissions(this, locationPermissions)) {
            if (!NetworkUtil.isNetworkConnected(this)) {
                if (!LocationHelper.isLocationEnabled(this)) {
                    new WarningDialog(this, 2, 3000, null).showDialog();
                } else {
                    startLocationRequest();
                }
                return;
            }
            AdDialogs.AdDialogBuilder adDialogBuilder = DialogStyles.styleDialog(this);
            adDialogBuilder.message = getString(R.string.location_permission_ask);
            PermissionRequest build = new PermissionRequest.Builder(this, 2000, locationPermissions)
                    .setDialog(adDialogBuilder).build();
            PermissionUtils.request(build);
        } else if (!LocationHelper.isLocationEnabled(this)) {
            new WarningDialog(this, 2, 3000, null).showDialog();
        } else {
            startLocationRequest();
        }
    }

    @Override
    @SuppressLint("InflateParams")
    protected void initViews(View view, Bundle bundle) {
        // Registration must come first so that the event handlers called below, and later posts,
        // reach this activity.
        MainThreadPoster.getInstance().register(this);
        // 带标题的Toolbar
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.initToolbarWithTitleRes(this, R.string.cities);
        titleView = getLayoutInflater().inflate(R.layout.layout_edit_city_title, null);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(-1, -1);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        toolbarLayout.addToolbarViewHidingTitle(titleView, layoutParams);
        titleText = titleView.findViewById(R.id.title_city);
        titleText.setText(getResources().getString(R.string.cities));
        cityCountText = titleView.findViewById(R.id.city_num);

        // 城市列表
        recyclerLayout = findViewById(R.id.recycler_city_edit_layout);
        cityRecycler = findViewById(R.id.recycler_city_edit);

        //空列表
        emptyView = findViewById(R.id.recycler_city_edit_empty);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSearchMode(true);
            }
        });

        // The city adapter must exist before refreshCities runs, or the list is never filled.
        setupCityRecycler();

        //搜索
        marginSmall = DensityUtils.dp2px(this, 8.0f);
        // Reads the theme's action bar height, falling back to 56dp.
        TypedArray actionBarTypedArray = obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        actionBarHeight = actionBarTypedArray.getDimension(0, DensityUtils.dp2px(this, 56.0f));
        actionBarTypedArray.recycle();
        searchLayout1 = findViewById(R.id.search_layout_1);
        searchEdit = searchLayout1.findViewById(R.id.edit_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Empty text restores the full local list and hides the no-results view. Otherwise a
            // city matches when its city, area or country name contains the text, ignoring case;
            // for example "par" matches "Paris".
            @Override
            public void afterTextChanged(Editable s) {
                String str = searchEdit.getText().toString();
                boolean isEmpty = TextUtils.isEmpty(str);
                clearSearchImage.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
                if (isEmpty) {
                    searchAdapter.setCities(localCities);
                    searchCityList.setVisibility(View.VISIBLE);
                    searchEmptyView.setVisibility(View.GONE);
                } else {
                    searchResults.clear();
                    if (localCities != null) for (City city : localCities) {
                        if (WeatherUtils.containsIgnoreCase(city.getCityName(), str) || WeatherUtils.containsIgnoreCase(city.getAreaName(), str) || WeatherUtils.containsIgnoreCase(city.getCountryName(), str)) {
                            searchResults.add(city);
                        }
                    }
                    searchAdapter.setCities(searchResults);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Every editor action is consumed; only the search action with non-empty text
                // starts a remote search in the current locale's language.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) return true;
                searchKeyword = searchEdit.getText().toString();
                if (!TextUtils.isEmpty(searchKeyword)) {
                    KeyboardUtils.hideKeyboard(searchEdit, EditCityActivity.this);
                    // One progress dialog is reused across searches; onEvent(CityGroup) dismisses
                    // it.
                    if (searchProgress == null) {
                        searchProgress = new ProgressDialog(EditCityActivity.this);
                    }
                    searchProgress.showMessageRes(R.string.searching);
                    SourceManager.getInstance().searchCity(searchKeyword, LocaleManager.getLocale().getLanguage());
                }
                return true;
            }
        });
        clearSearchImage = searchLayout1.findViewById(R.id.image_search_clear);
        clearSearchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdit.setText("");
            }
        });

        searchLayout2 = findViewById(R.id.search_layout_2);
        findViewById(R.id.search_layout_2_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSearchMode(true);
            }
        });

        searchListLayout = findViewById(R.id.search_city_list_layout);
        searchCityList = findViewById(R.id.search_city_list);
        // The search adapter must exist before onEvent(CityListHolder.empty()) below uses it.
        setupSearchRecycler();

        searchEmptyView = findViewById(R.id.search_empty_view);

        // 温度单位
        celsiusText = findViewById(R.id.temperature_unit_c);
        celsiusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cityRecycler.closeOpenedItem();
                // Tapping the active unit does nothing. A change updates the preference and
                // formatter, posts the current city so other screens redraw, and rebinds every
                // row.
                if (AppPreferences.getInstance().getUnitSetting("unit_temperature") == 0) return;

                AppPreferences.getInstance().setInt("unit_temperature", 0);
                TemperatureFormatter.getInstance().update(AppContext.getInstance().getContext());
                MainThreadPoster.getInstance().post(new CityRef(CityManager.getInstance().getCurrentCity()));
                updateUnitTabs(0);
                cityAdapter.notifyDataSetChanged();
            }
        });
        fahrenheitText = findViewById(R.id.temperature_unit_f);
        fahrenheitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cityRecycler.closeOpenedItem();
                if (AppPreferences.getInstance().getUnitSetting("unit_temperature") == 1) return;

                AppPreferences.getInstance().setInt("unit_temperature", 1);
                TemperatureFormatter.getInstance().update(AppContext.getInstance().getContext());
                MainThreadPoster.getInstance().post(new CityRef(CityManager.getInstance().getCurrentCity()));
                updateUnitTabs(1);
                cityAdapter.notifyDataSetChanged();
            }
        });
        int unitTemperature = AppPreferences.getInstance().getUnitSetting("unit_temperature");
        updateUnitTabs(unitTemperature);

        refreshCities();

        // Offline and with no real city, a warning is shown; the NetworkAvailableEvent handler
        // dismisses it.
        if (WeatherUtils.isEmptyOrDefaultOnly(cities) && !NetworkUtil.isNetworkConnected(this)) {
            permissionDialog = new WarningDialog(this, 1);
            permissionDialog.showDialog();
        }
        // An empty holder sends onEvent(CityListHolder) down its top-cities fallback, which fills
        // the search list off the main thread.
        onEvent(CityListHolder.empty());

        // Runs last so that every view and adapter setSearchMode uses already exists.
        if (getIntent().getBooleanExtra("SearchMode", false)) {
            setSearchMode(true);
        }
    }

    @Override
    public int getBackgroundColor() {
        return 0xff131313;
    }

    @Override
    protected int getLayoutId() {
        return StyleMode.isModeSix() ? R.layout.activity_city_edit_layout_live : R.layout.activity_city_edit_layout;
    }

    @Override
    public int getStatusBarColor() {
        return 0xff131313;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> deniedPermissionList) {
        AdDialogs.AdDialogBuilder adDialogBuilder = DialogStyles.styleDialog(this);
        adDialogBuilder.message = getString(R.string.location_permission_ask_again);
        new SettingsDialog.Builder(this).setDialog(adDialogBuilder).setRequestCode(2000).build().show();
    }

    @Override
    public void onPermissionsChecked(int requestCode, List<String> list) {
        // With permission and location on, requestLocationPermission is called again, and its
        // permission-held branch starts locating.
        if (PermissionUtils.hasPermissions(this, locationPermissions)) {
            if (!LocationHelper.isLocationEnabled(this)) {
                new WarningDialog(this, 2, 3000, null).showDialog();
            } else {
                requestLocationPermission();
            }
        } else {
            onPermissionsDenied(requestCode, list);
        }
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Code 3000 matches the warning dialogs above; locating starts only if the user has turned
        // location on.
        if (i == 3000 && LocationHelper.isLocationEnabled(this)) {
            startLocationRequest();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves search mode; with no real city it shows a tip dialog instead of
        // closing.
        if (searchLayout1.getVisibility() == View.VISIBLE) {
            setSearchMode(false);
            return;
        }
        if (WeatherUtils.isEmptyOrDefaultOnly(cities)) {
            AddCityTipDialog tipDialog = new AddCityTipDialog(this);
            tipDialog.show();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        MainThreadPoster.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(CityGroup cityGroup) {
        // 搜索城市结果
        if ("WorldWeatherOnlineSource".equals(cityGroup.getGroupName())) {
            int i = ListUtils.size(cityGroup.cities);
        }
        // Dismissed for every result, empty or not, so the spinner never outlives the search.
        if (searchProgress != null) {
            searchProgress.dismissIfShowing();
        }
        // The no-results view shows only when there are neither local matches nor remote cities.
        if (ListUtils.size(searchResults) != 0 || ListUtils.size(cityGroup.cities) != 0) {
            // In debug builds, a toast names which source produced the result.
            if (Logger.debug) {
                if ("WorldWeatherOnlineSource".equals(cityGroup.getGroupName())) {
                    String msg = "WorldWeatherOnline结果";
                    ToastUtils.show(this, msg);
                } else if ("AccuWeatherSource".equals(cityGroup.getGroupName())) {
                    String msg = "AccuWeather结果";
                    ToastUtils.show(this, msg);
                }
            }
            searchEmptyView.setVisibility(View.GONE);
            searchCityList.setVisibility(View.VISIBLE);
            // Local matches come first; a remote city is added only when contains finds no equal
            // city already in the list.
            List<City> mergedCities = new ArrayList<>(searchResults);
            for (City city : cityGroup.cities) {
                if (!mergedCities.contains(city)) {
                    mergedCities.add(city);
                }
            }
            searchAdapter.setCities(mergedCities);
        } else {
            searchEmptyView.setVisibility(View.VISIBLE);
            searchCityList.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onEvent(PositionHolder positionHolder) {
        // Reloads the list, fills in missing weather and leaves search mode.
        refreshCities();
        requestMissingWeather();
        setSearchMode(false);
    }

    @Subscribe
    public void onEvent(RefreshState refreshState) {
        refreshCities();
    }

    @Subscribe
    public void onEvent(BasicEntry basicEntry) {
        locationReady = true;
        // Stores whether locating failed, judged by a null city.
        AppPreferences.getInstance().setLocationFail(basicEntry.getCity() == null);
        if (cityAdapter != null) {
            cityAdapter.refresh();
        }
        // A null city or an empty city key counts as failure: the dialog shows the failure and
        // both flags are cleared, so no refresh is posted.
        if (basicEntry.getCity() == null || TextUtils.isEmpty(basicEntry.getCity().getCityKey())) {
            if (locationHelper != null) {
                locationHelper.showLocationFailure();
            }
            locationRequestPending = false;
            hasLocationCity = false;
            return;
        }
        else if (!TextUtils.isEmpty(basicEntry.getCity().getCityKey())) {
            hasLocationCity = true;
            // RefreshState is posted only when this screen started the request, not for a location
            // update it did not start.
            if (locationRequestPending) {
                MainThreadPoster.getInstance().post(new RefreshState(0, true));
            }
            locationRequestPending = false;
            // Calls the weather handler directly so the dialog shows its up-to-date state and name
            // suggestions appear without waiting for another event.
            onEvent(new WeatherUpdateEvent());
        }

    }

    @Subscribe
    public void onEvent(WeatherUpdateEvent weatherUpdateEvent) {
        // Acts only after a location result; names are suggested once per request, and only when
        // LocationHelper has any.
        if (locationReady) {
            if (locationHelper != null) {
                locationHelper.showUpToDate();
            }
            if (ListUtils.size(LocationHelper.getInstance().getCityNameList()) > 0 && suggestionPending) {
                showLocationSuggestions();
                suggestionPending = false;
            }
        }
    }

    @Subscribe
    public void onEvent(TaggedEntry taggedEntry) {
        if (cityAdapter != null) {
            cityAdapter.setCities(cities);
        }
    }

    @Subscribe
    public void onEvent(CityKey cityKey) {
        // An empty key is treated as a location failure by sending a BasicEntry with no city.
        if (TextUtils.isEmpty(cityKey.getKey())) onEvent(BasicEntry.create(null, false));
    }

    @Subscribe
    public void onEvent(NetworkAvailableEvent networkAvailableEvent) {
        if (permissionDialog != null) {
            permissionDialog.dismissDialog();
        }
    }

    @Subscribe
    public void onEvent(CityListHolder cityListHolder) {
        // A non-empty list is sorted by country and used directly. Otherwise the top cities are
        // loaded and sorted in the background, and localCities is assigned only after MainHandler
        // posts back.
        if (ListUtils.size(cityListHolder.cities) > 0) {
            localCities = CityManager.getInstance().sortByCountry(cityListHolder.cities);
            searchAdapter.setCities(localCities);
        } else {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    List<City> hotCities = CityManager.getInstance().getTopCities();
                    final List<City> sortedCities = CityManager.getInstance().sortByCountry(hotCities);
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            localCities = sortedCities;
                            searchAdapter.setCities(localCities);
                        }
                    });
                }
            });
        }
    }

    @Subscribe
    public void onEvent(CodeHolder codeHolder) {
        refreshCities();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Repeated taps on the same item are dropped; every path reports the item as handled.
        if (RequestThrottle.isDuplicateRequest(menuItem.getItemId())) {
            return true;
        }
        if (menuItem.getItemId() == R.id.menu_location) {
            requestLocationPermission();
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on each prepare; the toolbar icon, title and collapsed search bar
        // are reset, and the location item is hidden while searching.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_edit_city, menu);
        locationMenuItem = menu.findItem(R.id.menu_location);
        toolbarLayout.setNavigationIcon(R.drawable.vector_back);
        titleText.setText(R.string.cities);
        searchLayout2.setVisibility(View.VISIBLE);
        setLocationMenuVisible(searchMode);
        return super.onPrepareOptionsMenu(menu);
    }
}
