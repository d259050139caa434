package spt.w0pw0p.vpnmod.views;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import spt.w0pw0p.vpnmod.objects.PayloadNew;

public class NetworkSpinner extends AppCompatSpinner {
    public NetworkSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(ArrayList<PayloadNew> payloads) {
        ArrayAdapter<PayloadNew> adapter = new ArrayAdapter<PayloadNew>(this.getContext(), android.R.layout.simple_spinner_item, payloads);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.setAdapter(adapter);
    }

    public PayloadNew getSelectedItemDetails() {
        return (PayloadNew) this.getSelectedItem();
    }
}
