package com.midalio.android.fate_it.ui.custom.picker;

import android.app.Activity;
import android.view.View;

import com.midalio.android.fate_it.bean.Citys;

import java.util.ArrayList;
import java.util.List;

/**
 * Province / city picker with two wheels.
 *
 * <p>Its data is the city list in the raw resource R.raw.s, which the callers (UserInfoPresenter,
 * AuthenticaionActivity) read as UTF-8 text and turn with Gson into {@code ArrayList<Citys>}
 * before handing it over. The file is one JSON array of provinces in display order; each
 * province has a name, an id and a non-empty array of its cities in display order, each with a
 * name and an id (ids are strings of digits; they are sent to the server as they are):
 * <pre>
 * [
 *   {"province": "北京市", "provinceID": "110000",
 *    "cities": [{"city": "北京市", "cityID": "110100"}]},
 *   {"province": "河北省", "provinceID": "130000",
 *    "cities": [{"city": "石家庄市", "cityID": "130100"}, {"city": "唐山市", "cityID": "130200"}]}
 * ]
 * </pre>
 *
 * <p>The left wheel lists the provinces, the right one the cities of the selected province. With
 * linkage on (the default) the picker refills the city wheel itself when the province changes;
 * with it off the caller does so from OnProvinceSelectedListener through setCityList. Whenever
 * the city wheel is refilled it goes back to its first city and OnCitySelectedListener hears
 * index 0. 确定 reports the selected province to OnAreaSelectedListener.
 */
public class CityPicker<T extends Citys> extends WheelPicker {
    private final List<T> provinces;
    private List<Citys.City> cities = new ArrayList<>();
    private int selectedIndex;
    private boolean linkage = true;
    private int itemWidth;

    private WheelView provinceWheel;
    private WheelView cityWheel;
    private OnProvinceSelectedListener onProvinceSelectedListener;
    private OnCitySelectedListener onCitySelectedListener;
    private OnAreaSelectedListener onAreaSelectedListener;

    public CityPicker(Activity activity, List<T> provinces) {
        super(activity);
        this.provinces = provinces == null ? new ArrayList<T>() : provinces;
    }

    public void setLinkage(boolean linkage) {
        this.linkage = linkage;
    }

    /**
     * Names longer than this many characters are shortened on the wheels; 0 for no limit.
     */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    /**
     * Province selected when the picker opens.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Fills the city wheel (the cities of the newly selected province).
     */
    public void setCityList(List<Citys.City> cityList) {
        cities = cityList == null ? new ArrayList<Citys.City>() : cityList;
        if (cityWheel != null) {
            List<String> names = new ArrayList<>();
            for (Citys.City city : cities) {
                names.add(city.getCity());
            }
            cityWheel.setItems(names, 0);
            if (onCitySelectedListener != null && !cities.isEmpty()) {
                onCitySelectedListener.onCitySelected(0, cities.get(0));
            }
        }
    }

    public void setOnProvinceSelectedListener(OnProvinceSelectedListener listener) {
        onProvinceSelectedListener = listener;
    }

    public void setOnCitySelectedListener(OnCitySelectedListener listener) {
        onCitySelectedListener = listener;
    }

    public void setOnAreaSelectedListener(OnAreaSelectedListener listener) {
        onAreaSelectedListener = listener;
    }

    @Override
    protected View createCenterView() {
        provinceWheel = newWheel();
        cityWheel = newWheel();
        provinceWheel.setMaxChars(itemWidth);
        cityWheel.setMaxChars(itemWidth);

        List<String> names = new ArrayList<>();
        for (T province : provinces) {
            names.add(province.getProvince());
        }
        if (selectedIndex < 0 || selectedIndex >= provinces.size()) {
            selectedIndex = 0;
        }
        provinceWheel.setItems(names, selectedIndex);
        setCityList(provinces.isEmpty() ? null : provinces.get(selectedIndex).getCities());

        provinceWheel.setOnWheelListener(new WheelView.OnWheelListener() {
            @Override
            public void onSelected(int index, String item) {
                selectedIndex = index;
                if (linkage) {
                    setCityList(provinces.get(index).getCities());
                }
                if (onProvinceSelectedListener != null) {
                    onProvinceSelectedListener.onProvinceSelected(index, provinces.get(index));
                }
            }
        });
        cityWheel.setOnWheelListener(new WheelView.OnWheelListener() {
            @Override
            public void onSelected(int index, String item) {
                if (onCitySelectedListener != null) {
                    onCitySelectedListener.onCitySelected(index, cities.get(index));
                }
            }
        });
        return newColumns(provinceWheel, cityWheel);
    }

    @Override
    protected void onSubmit() {
        if (provinces.isEmpty() || onAreaSelectedListener == null) {
            return;
        }
        int index = provinceWheel.getSelectedIndex();
        onAreaSelectedListener.onAreaSelected(index, provinces.get(index));
    }

    public interface OnProvinceSelectedListener {
        void onProvinceSelected(int index, Citys province);
    }

    public interface OnCitySelectedListener {
        void onCitySelected(int index, Citys.City city);
    }

    public interface OnAreaSelectedListener {
        void onAreaSelected(int index, Citys province);
    }
}
