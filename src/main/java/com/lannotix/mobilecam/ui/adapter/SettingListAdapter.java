package com.lannotix.mobilecam.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the preview's settings list: each setting's name over its current value.
 */
public class SettingListAdapter extends BaseAdapter {

    /** One row: the camera property it shows, its name and the current value's label. */
    public static class SettingMenu {
        public final int property;
        public final String name;
        public final String value;

        public SettingMenu(int property, String name, String value) {
            this.property = property;
            this.name = name;
            this.value = value;
        }
    }

    private final Context context;
    private final List<SettingMenu> menus;

    public SettingListAdapter(Context context, List<SettingMenu> menus) {
        this.context = context;
        this.menus = menus;
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public SettingMenu getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) row.findViewById(android.R.id.text1)).setText(menus.get(position).name);
        ((TextView) row.findViewById(android.R.id.text2)).setText(menus.get(position).value);
        return row;
    }
}
