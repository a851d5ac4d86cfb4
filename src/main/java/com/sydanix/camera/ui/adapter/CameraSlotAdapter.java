/*
 * Fills one row per name in the list: the name, plus a connected or not-connected label. A row is
 * marked connected only when its name equals the given connected name exactly. The list is kept by
 * reference, not copied, so changes show only after the owner notifies the adapter.
 */
package com.sydanix.camera.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydanix.mobilecam.R;

import java.util.List;

/**
 * Rows of the paired cameras: the camera's Wi-Fi name, marked when the phone is on it.
 */
public class CameraSlotAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> camSlotList;
    /**
     * A null value marks no row connected, since equals with null is false.
     */
    private final String connectedSsid;

    public CameraSlotAdapter(Context context, List<String> camSlotList, String connectedSsid) {
        this.context = context;
        this.camSlotList = camSlotList;
        this.connectedSsid = connectedSsid;
    }

    @Override
    public int getCount() {
        return camSlotList.size();
    }

    @Override
    public Object getItem(int position) {
        return camSlotList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when given one; both texts are set again below, so no old value
        // stays.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.camera_slot_item, parent, false);
        // Names are compared as written: case or quoting differences mark the row not connected.
        String name = camSlotList.get(position);
        ((TextView) view.findViewById(R.id.slot_name)).setText(name);
        ((TextView) view.findViewById(R.id.slot_status)).setText(
                name.equals(connectedSsid) ? R.string.slot_connected : R.string.slot_not_connected);
        return view;
    }
}
