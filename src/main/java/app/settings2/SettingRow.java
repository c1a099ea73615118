/*
 * One settings-list row that builds or refills its view and reports its view type for recycling.
 */
package app.settings2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class SettingRow {
    public LayoutInflater inflater;

    public abstract View getRowView(View view, ViewGroup viewGroup);

    public abstract int getViewType();
}
