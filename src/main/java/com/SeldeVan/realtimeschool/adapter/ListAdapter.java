/*
 * Turns each ReportPojo in the list into one row of the given layout by filling six TextViews from
 * its getters. Rows that the list hands back are reused.
 */
package com.SeldeVan.realtimeschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.SeldeVan.realtimeschool.R;
import com.SeldeVan.realtimeschool.data.ReportPojo;

import java.util.ArrayList;

// Rows of the daily attendance report
public class ListAdapter extends ArrayAdapter<ReportPojo> {
    private final int layout;

    /**
     * The layout is passed to ArrayAdapter and also kept here, because getView inflates it itself.
     */
    public ListAdapter(Context context, int layout, ArrayList<ReportPojo> list) {
        super(context, layout, list);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered. attachToRoot is false because the
        // AdapterView adds the row itself. The layout must hold all six ids below, or findViewById
        // returns null and the cast-and-set fails.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        ReportPojo pojo = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_emp_code)).setText(pojo.getEmpCode());
        ((TextView) convertView.findViewById(R.id.tv_employee_name)).setText(pojo.getEmployeeName());
        ((TextView) convertView.findViewById(R.id.tv_in)).setText(pojo.getIn1());
        ((TextView) convertView.findViewById(R.id.tv_out)).setText(pojo.getOut1());
        ((TextView) convertView.findViewById(R.id.tv_status)).setText(pojo.getStatus());
        ((TextView) convertView.findViewById(R.id.tv_hours)).setText(pojo.getHoursWorks());
        return convertView;
    }
}
