/*
 * Bottom dialogs of NumberPicker wheels for choosing options, a date within bounds, or a province,
 * city and county. Each picker gets its dialog and empty wheels from buildDialog and fills them
 * with setValues. Value-change listeners link dependent columns, and a confirm Runnable reports
 * the selection. The area tree is parsed once from a raw resource into the static provinces list,
 * either ahead of time by initCityData on an io thread or on first use by a picker. The code
 * getters read that list.
 */
package com.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.common.manager.DisposeManager;
import com.garmeto.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 底部滚轮选择器：单列/两列选项、日期(限定起止)、省市区
 * (Java: the callbacks are SAM lambdas in some callers and are overridden with String and String?.)
 */
public final class BottomPickerUtils {

    public interface OptionPickerCallback {
        void onOptionSelect(int index);
    }

    public interface MultiOptionPickerCallback {
        void onOptionSelect(int option1, int option2, int option3);
    }

    /**
     * Names and wheel indexes of the choice; with two columns the county is "" and p3 is 0.
     */
    public interface CityOptionPickerCallback {
        void onOptionSelect(String s1, String s2, String s3, int p1, int p2, int p3);
    }

    /**
     * calendar is a clone of start with the chosen year, month and day, so its time of day and
     * zone come from start.
     */
    public interface DatePickerCallback {
        void onDateSelect(Calendar calendar);
    }

    /** A province, city or county: its code and name, and its children. */
    private static final class Area {
        final String code;
        final String name;
        /**
         * Cities of a province or counties of a city; a county has none.
         */
        final List<Area> children = new ArrayList<>();

        Area(String code, String name) {
            this.code = code;
            this.name = name;
        }
    }

    /**
     * Null until loadCities finishes; volatile so that the list set on the io thread is seen by
     * the main thread.
     */
    private static volatile List<Area> provinces;

    private BottomPickerUtils() {
    }

    /* ----------------------------- options ----------------------------- */

    public static void showOptionPicker(Context context, List<String> items, OptionPickerCallback callback) {
        // Title 0 keeps the title text from the dialog layout.
        showOptionPicker(context, 0, items, callback);
    }

    public static void showOptionPicker(Context context, int titleRes, final List<String> items, final OptionPickerCallback callback) {
        // Without a context nothing is shown and the callback never runs.
        if (context == null) return;
        // A one-slot array that buildDialog fills, so the confirm Runnable, made before the wheel
        // exists, can read it later.
        final NumberPicker[] wheels = new NumberPicker[1];
        Dialog dialog = buildDialog(context, titleRes, wheels, new Runnable() {
            @Override
            public void run() {
                // An empty list shows one blank row, and confirming it calls nothing.
                if (!items.isEmpty()) callback.onOptionSelect(wheels[0].getValue());
            }
        });
        setValues(wheels[0], items);
        dialog.show();
    }

    /**
     * Two linked columns: the second column shows items2[first column].
     */
    public static void showOptionPicker(Context context, int titleRes, final List<String> items1,
                                        final List<? extends List<String>> items2, final MultiOptionPickerCallback callback) {
        final NumberPicker[] wheels = new NumberPicker[2];
        Dialog dialog = buildDialog(context, titleRes, wheels, new Runnable() {
            @Override
            public void run() {
                int first = wheels[0].getValue();
                // Calls back only when both columns hold real items; items2 needs an entry for
                // each index of items1.
                if (!items1.isEmpty() && !items2.get(first).isEmpty()) {
                    callback.onOptionSelect(first, wheels[1].getValue(), 0);
                }
            }
        });
        setValues(wheels[0], items1);
        setValues(wheels[1], items1.isEmpty() ? Collections.<String>emptyList() : items2.get(0));
        wheels[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Refills the second column and resets it to its first item.
                setValues(wheels[1], items2.get(newVal));
            }
        });
        dialog.show();
    }

    /**
     * Two independent columns.
     */
    public static void showMultiOptionPicker(Context context, int titleRes, final List<String> items1,
                                             final List<String> items2, final MultiOptionPickerCallback callback) {
        final NumberPicker[] wheels = new NumberPicker[2];
        Dialog dialog = buildDialog(context, titleRes, wheels, new Runnable() {
            @Override
            public void run() {
                if (!items1.isEmpty() && !items2.isEmpty()) {
                    callback.onOptionSelect(wheels[0].getValue(), wheels[1].getValue(), 0);
                }
            }
        });
        setValues(wheels[0], items1);
        setValues(wheels[1], items2);
        dialog.show();
    }

    /* ----------------------------- date ----------------------------- */

    /**
     * Year, month and day columns; no date before start or after end can be picked.
     */
    public static void showDatePicker(Context context, int titleRes, final Calendar start, final Calendar end,
                                      Calendar selected, final DatePickerCallback callback) {
        // Year, month (1 to 12) and day wheels.
        final NumberPicker[] wheels = new NumberPicker[3];
        Dialog dialog = buildDialog(context, titleRes, wheels, new Runnable() {
            @Override
            public void run() {
                Calendar result = (Calendar) start.clone();
                // The month wheel is 1-based and Calendar months are 0-based, hence the -1.
                result.set(wheels[0].getValue(), wheels[1].getValue() - 1, wheels[2].getValue());
                callback.onDateSelect(result);
            }
        });
        // selected is clamped into start..end; for example, a selected date after end opens the
        // wheels on end.
        Calendar initial = selected.before(start) ? start : selected.after(end) ? end : selected;
        wheels[0].setMinValue(start.get(Calendar.YEAR));
        wheels[0].setMaxValue(end.get(Calendar.YEAR));
        wheels[0].setValue(initial.get(Calendar.YEAR));
        // One listener serves year and month: either change recomputes the month and day ranges.
        NumberPicker.OnValueChangeListener update = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDateBounds(wheels, start, end);
            }
        };
        wheels[0].setOnValueChangedListener(update);
        wheels[1].setOnValueChangedListener(update);
        // setValue fires no change listener, so bounds are applied by hand. Month limits depend on
        // the year set above, and day limits on the month, hence a second call before the day is
        // set.
        updateDateBounds(wheels, start, end);
        wheels[1].setValue(initial.get(Calendar.MONTH) + 1);
        updateDateBounds(wheels, start, end);
        wheels[2].setValue(initial.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Sets the month and day limits from the wheels' current year and month. The start year opens
     * at start's month and the end year stops at end's month. Days in those months are limited the
     * same way, and other months get their real length.
     */
    private static void updateDateBounds(NumberPicker[] wheels, Calendar start, Calendar end) {
        int year = wheels[0].getValue();
        boolean firstYear = year == start.get(Calendar.YEAR);
        boolean lastYear = year == end.get(Calendar.YEAR);
        // For example, a start in month 3 on day 15 gives months 3 to 12 in that year when end
        // falls in a later year; month 3 then gives days 15 to 31.
        wheels[1].setMinValue(firstYear ? start.get(Calendar.MONTH) + 1 : 1);
        wheels[1].setMaxValue(lastYear ? end.get(Calendar.MONTH) + 1 : 12);
        int month = wheels[1].getValue();
        Calendar days = Calendar.getInstance();
        // clear() leaves only year, month and day 1 set, so getActualMaximum gives that month's
        // length, such as 28 or 29 for February.
        days.clear();
        days.set(year, month - 1, 1);
        wheels[2].setMinValue(firstYear && month == start.get(Calendar.MONTH) + 1 ? start.get(Calendar.DAY_OF_MONTH) : 1);
        wheels[2].setMaxValue(lastYear && month == end.get(Calendar.MONTH) + 1
                ? end.get(Calendar.DAY_OF_MONTH) : days.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /* ----------------------------- cities ----------------------------- */

    /**
     * Reads the province/city/county table once, off the main thread.
     */
    public static void initCityData(final Context context, DisposeManager disposeManager) {
        // Returns at once when the table is already loaded; loadCities checks again under its
        // lock.
        if (provinces != null) return;
        final Context app = context.getApplicationContext();
        Disposable disposable = Completable.fromAction(new io.reactivex.functions.Action() {
            @Override
            public void run() {
                loadCities(app);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
        // Clearing disposeManager then disposes this load; null skips that.
        if (disposeManager != null) disposeManager.addDispose(disposable);
    }

    /** Province, city and county columns. */
    public static void showCityPicker(Context context, int titleRes, CityOptionPickerCallback callback) {
        showAreaPicker(context, titleRes, 3, callback);
    }

    /** Province and city columns; the callback gets "" and 0 for the county. */
    public static void showProvinceCityPicker(Context context, int titleRes, CityOptionPickerCallback callback) {
        showAreaPicker(context, titleRes, 2, callback);
    }

    /**
     * Area code of the province at p1, or "" when the index is out of range or the table is not
     * loaded. The city and county getters work the same way, one level down.
     */
    public static String getProvinceResult(int p1) {
        Area area = area(p1, -1, -1);
        return area == null ? "" : area.code;
    }

    public static String getCityResult(int p1, int p2) {
        Area area = area(p1, p2, -1);
        return area == null ? "" : area.code;
    }

    public static String getCountyResult(int p1, int p2, int p3) {
        Area area = area(p1, p2, p3);
        return area == null ? "" : area.code;
    }

    /**
     * The codes of province, city and county joined with ",", e.g. "330000,330100,330106".
     */
    public static String getFormatResult(int p1, int p2, int p3) {
        return getProvinceResult(p1) + "," + getCityResult(p1, p2) + "," + getCountyResult(p1, p2, p3);
    }

    private static void showAreaPicker(Context context, int titleRes, final int levels, final CityOptionPickerCallback callback) {
        // Loads on the calling thread when initCityData has not finished; loadCities is
        // synchronized, so the caller waits for a load already running on the io thread.
        final List<Area> data = loadCities(context.getApplicationContext());
        final NumberPicker[] wheels = new NumberPicker[levels];
        Dialog dialog = buildDialog(context, titleRes, wheels, new Runnable() {
            @Override
            public void run() {
                int p1 = wheels[0].getValue();
                int p2 = wheels[1].getValue();
                // With two wheels p3 is fixed at 0 and no county is looked up.
                int p3 = levels > 2 ? wheels[2].getValue() : 0;
                Area province = data.get(p1);
                Area city = area(p1, p2, -1);
                Area county = levels > 2 ? area(p1, p2, p3) : null;
                callback.onOptionSelect(province.name, city == null ? "" : city.name,
                        county == null ? "" : county.name, p1, p2, p3);
            }
        });
        setValues(wheels[0], names(data));
        NumberPicker.OnValueChangeListener linked = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Only a first-column change refills the cities; any change refills the counties
                // from the city now selected.
                if (picker == wheels[0]) setValues(wheels[1], names(data.get(newVal).children));
                if (levels > 2) {
                    Area city = area(wheels[0].getValue(), wheels[1].getValue(), -1);
                    setValues(wheels[2], city == null ? Collections.<String>emptyList() : names(city.children));
                }
            }
        };
        wheels[0].setOnValueChangedListener(linked);
        wheels[1].setOnValueChangedListener(linked);
        // Runs by hand for the starting 0/0 state, filling province 0's cities and its first
        // city's counties, since setValues fires no listener.
        linked.onValueChange(wheels[0], 0, 0);
        dialog.show();
    }

    /**
     * Walks the tree by index. A negative p2 or p3 stops at that level, and any index out of
     * range, or no table, gives null; for example, (0, 0, -1) is the first city of the first
     * province.
     */
    private static Area area(int p1, int p2, int p3) {
        List<Area> data = provinces;
        if (data == null || p1 < 0 || p1 >= data.size()) return null;
        Area area = data.get(p1);
        if (p2 < 0) return area;
        if (p2 >= area.children.size()) return null;
        area = area.children.get(p2);
        if (p3 < 0) return area;
        return p3 < area.children.size() ? area.children.get(p3) : null;
    }

    private static List<String> names(List<Area> areas) {
        List<String> names = new ArrayList<>(areas.size());
        for (Area area : areas) names.add(area.name);
        return names;
    }

    /**
     * res/raw/common_city: one area a line, its code then its name; a leading space marks a city,
     * two a county.
     */
    private static synchronized List<Area> loadCities(Context context) {
        // Checked again inside the lock, so two callers that both passed initCityData's check
        // still parse the file only once.
        if (provinces != null) return provinces;
        List<Area> result = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.common_city), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) continue;
                // Two spaces are tested first, since such a line also starts with one space.
                int level = line.startsWith("  ") ? 2 : line.startsWith(" ") ? 1 : 0;
                String text = line.trim();
                int split = 0;
                while (split < text.length() && Character.isDigit(text.charAt(split))) split++;
                // The code is the run of leading digits after trimming and the name is all that
                // follows it; for example, "110000X" gives code 110000 and name X.
                Area area = new Area(text.substring(0, split), text.substring(split));
                if (level == 0) {
                    result.add(area);
                } else {
                    // A city joins the last province read and a county joins that province's last
                    // city, so each parent must come before its children; a child line before any
                    // province throws.
                    Area province = result.get(result.size() - 1);
                    if (level == 1) {
                        province.children.add(area);
                    } else {
                        province.children.get(province.children.size() - 1).children.add(area);
                    }
                }
            }
        } catch (IOException e) {
            // provinces stays null after a failure, so a later call reads the file again.
            throw new IllegalStateException(e);
        }
        // Set only once the tree is complete, so readers never see a partly built list.
        provinces = result;
        return result;
    }

    /* ----------------------------- dialog ----------------------------- */

    /**
     * A bottom dialog with cancel, title and confirm on top and wheels.length wheels below;
     * confirm runs onConfirm and closes the dialog.
     */
    private static Dialog buildDialog(Context context, int titleRes, NumberPicker[] wheels, final Runnable onConfirm) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.common_dialog_picker);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        TextView title = dialog.findViewById(R.id.common_picker_title);
        if (titleRes != 0) title.setText(titleRes);
        LinearLayout container = dialog.findViewById(R.id.common_picker_wheels);
        for (int i = 0; i < wheels.length; i++) {
            NumberPicker picker = new NumberPicker(context);
            // Blocks focus on the wheel's inner text field, so the wheel only scrolls and no
            // keyboard opens.
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            picker.setWrapSelectorWheel(false);
            // Width 0 with weight 1 gives each wheel an equal share of the row.
            container.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            wheels[i] = picker;
        }
        dialog.findViewById(R.id.common_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.common_picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the dialog closes even if onConfirm throws.
                dialog.dismiss();
                onConfirm.run();
            }
        });
        return dialog;
    }

    /**
     * Shows values in the wheel and selects the first; an empty list shows one blank row.
     */
    private static void setValues(NumberPicker picker, List<String> values) {
        // At least one slot, so an empty list still gives a valid range 0..0 showing one blank
        // row.
        String[] shown = new String[Math.max(values.size(), 1)];
        shown[0] = "";
        for (int i = 0; i < values.size(); i++) {
            shown[i] = values.get(i) == null ? "" : values.get(i);
        }
        // Cleared before the range changes, so the old array, sized for the old range, is never
        // paired with the new one.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(shown.length - 1);
        picker.setDisplayedValues(shown);
        // Always starts on the first item, which is why dependent columns reset when their parent
        // changes.
        picker.setValue(0);
        // setMinValue and setMaxValue recompute wrapping, so it is turned off again here.
        picker.setWrapSelectorWheel(false);
    }
}
