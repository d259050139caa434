/*
 * Shows ServerStatus items in a simple list row. The base adapter's TextView is reused, then its
 * text and colour are set again for each position.
 */
package spt.w0pw0p.vpnmod.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import spt.w0pw0p.vpnmod.objects.ServerStatus;
import spt.w0pw0p.vpnmod.utils.Utils;
import spt.w0pw0p.vpnmodv3a.R;

// Each server's name and whether it is online, in green or red.
public class ServerStatusAdapter extends ArrayAdapter<ServerStatus> {
    public ServerStatusAdapter(Context context, ArrayList<ServerStatus> servers) {
        super(context, android.R.layout.simple_list_item_1, servers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base getView inflates or recycles the row and fills it from toString; both are
        // replaced below, and the colour must be set every time because a recycled row keeps its
        // last one.
        TextView view = (TextView) super.getView(position, convertView, parent);
        ServerStatus server = this.getItem(position);
        view.setText(server.Name + ": " + (server.Online ? "Online" : "Offline"));
        view.setTextColor(Utils.getColor(this.getContext(), server.Online ? R.color.green_700 : R.color.red_700));
        return view;
    }
}
