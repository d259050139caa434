package spt.w0pw0p.vpnmod.views;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import spt.w0pw0p.vpnmod.objects.ServerWithID;

public class ServerSpinner extends AppCompatSpinner {
    public ServerSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // With flags on, each server shows the drawable named after its Flag.
    public void setItems(ArrayList<ServerWithID> servers, boolean showFlags) {
        ServerAdapter adapter = new ServerAdapter(this.getContext(), servers, showFlags);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.setAdapter(adapter);
    }

    public ServerWithID getSelectedItemDetails() {
        return (ServerWithID) this.getSelectedItem();
    }

    static class ServerAdapter extends ArrayAdapter<ServerWithID> {
        private final boolean showFlags;

        ServerAdapter(Context context, ArrayList<ServerWithID> servers, boolean showFlags) {
            super(context, android.R.layout.simple_spinner_item, servers);
            this.showFlags = showFlags;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return this.flag(super.getView(position, convertView, parent), position);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return this.flag(super.getDropDownView(position, convertView, parent), position);
        }

        private View flag(View view, int position) {
            if (this.showFlags) {
                Context context = this.getContext();
                int flag = context.getResources().getIdentifier(this.getItem(position).Flag, "drawable", context.getPackageName());
                ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(flag, 0, 0, 0);
                ((TextView) view).setCompoundDrawablePadding(16);
            }
            return view;
        }
    }
}
