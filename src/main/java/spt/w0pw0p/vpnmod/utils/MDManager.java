package spt.w0pw0p.vpnmod.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import java.util.ArrayList;

import spt.w0pw0p.vpnmod.adapters.ServerStatusAdapter;
import spt.w0pw0p.vpnmod.objects.About;
import spt.w0pw0p.vpnmod.objects.GridButton;
import spt.w0pw0p.vpnmodv3a.R;

// Builds the app's dialogs. A theme is 0 (light) or 1 (dark); a blank button label means no such button.
public class MDManager {
    private static final MDManager manager = new MDManager();
    private int theme;

    public static MDManager getManager() {
        return manager;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public MaterialDialog getErrorDialog(Context context, String content) {
        return this.getDialog(context, "OK", null, "", null, "", null, 3, this.theme, content);
    }

    // iconType 2 and up warn, lower ones inform.
    public MaterialDialog getDialog(Context context, String pos, MaterialDialog.SingleButtonCallback posCB, String neg, MaterialDialog.SingleButtonCallback negCB,
                                    String neutral, MaterialDialog.SingleButtonCallback neutralCB, int iconType, int theme, String content) {
        return this.buttons(this.builder(context, theme), pos, posCB, neg, negCB)
                .neutralText(neutral)
                .onNeutral(neutralCB)
                .iconRes(iconType >= 2 ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_dialog_info)
                .title(iconType == 3 ? "Error" : "")
                .content(content)
                .build();
    }

    // The content stands in a TextView with id bodyMessage.
    public MaterialDialog getNoIconDialog(Context context, String pos, MaterialDialog.SingleButtonCallback posCB, String neg, MaterialDialog.SingleButtonCallback negCB,
                                         int theme, String title, CharSequence content, Drawable logo) {
        TextView body = new TextView(context);
        body.setId(R.id.bodyMessage);
        body.setText(content);
        body.setMovementMethod(LinkMovementMethod.getInstance());
        return this.buttons(this.builder(context, theme), pos, posCB, neg, negCB).title(title).icon(logo).customView(body, true).build();
    }

    public MaterialDialog getAboutDialog(Context context, int theme, About about) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView name = new TextView(context);
        name.setText(about.appName);
        name.setTextSize(20);
        layout.addView(name);
        TextView version = new TextView(context);
        version.setText(about.version);
        layout.addView(version);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(3);
        ArrayList<GridButton> buttons = new ArrayList<GridButton>(about.buttons);
        buttons.addAll(about.footerButtons);
        for (GridButton button : buttons) {
            TextView cell = new TextView(context);
            cell.setText(button.label);
            cell.setCompoundDrawablesWithIntrinsicBounds(0, button.icon, 0, 0);
            cell.setGravity(Gravity.CENTER);
            cell.setWidth(220);
            cell.setPadding(8, 16, 8, 16);
            cell.setBackgroundColor(Utils.getColor(context, R.color.grey_700));
            cell.setTextColor(Color.WHITE);
            cell.setOnClickListener(button.listener);
            grid.addView(cell);
        }
        layout.addView(grid);
        return this.builder(context, theme).customView(layout, true).positiveText("Close").build();
    }

    public MaterialDialog getServerStatusDialog(Context context, String pos, MaterialDialog.SingleButtonCallback posCB, String neg, MaterialDialog.SingleButtonCallback negCB,
                                                int theme, ServerStatusAdapter adapter, Drawable logo) {
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        return this.buttons(this.builder(context, theme), pos, posCB, neg, negCB).title("Server Status").icon(logo).customView(list, false).build();
    }

    // Asks for a custom proxy, port and header lines for the server's host; Save keeps them for the connection helper.
    public MaterialDialog getCustomFixedPayloadDialog(Context context, MaterialDialog.SingleButtonCallback cancelCB, int theme, String host) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        TextView hostView = new TextView(context);
        hostView.setText("Server host: " + host);
        form.addView(hostView);
        EditText proxy = this.field(form, "Proxy", prefs.getString("customProxy", ""), InputType.TYPE_CLASS_TEXT);
        EditText port = this.field(form, "Port", prefs.getString("customPort", ""), InputType.TYPE_CLASS_NUMBER);
        EditText payload = this.field(form, "Payload (one header per line)", prefs.getString("customPayload", ""),
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        return this.builder(context, theme)
                .title("Custom Payload")
                .customView(form, true)
                .cancelable(false)
                .positiveText("Save")
                .onPositive(new SaveCustomCallback(prefs, proxy, port, payload))
                .negativeText("Cancel")
                .onNegative(cancelCB)
                .build();
    }

    private EditText field(LinearLayout form, String hint, String text, int inputType) {
        EditText field = new EditText(form.getContext());
        field.setHint(hint);
        field.setText(text);
        field.setInputType(inputType);
        form.addView(field);
        return field;
    }

    private MaterialDialog.Builder builder(Context context, int theme) {
        return new MaterialDialog.Builder(context).theme(theme == 1 ? Theme.DARK : Theme.LIGHT);
    }

    private MaterialDialog.Builder buttons(MaterialDialog.Builder builder, String pos, MaterialDialog.SingleButtonCallback posCB,
                                           String neg, MaterialDialog.SingleButtonCallback negCB) {
        return builder.positiveText(pos).onPositive(posCB).negativeText(neg).onNegative(negCB);
    }

    static class SaveCustomCallback implements MaterialDialog.SingleButtonCallback {
        private final SharedPreferences prefs;
        private final EditText proxy;
        private final EditText port;
        private final EditText payload;

        SaveCustomCallback(SharedPreferences prefs, EditText proxy, EditText port, EditText payload) {
            this.prefs = prefs;
            this.proxy = proxy;
            this.port = port;
            this.payload = payload;
        }

        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
            this.prefs.edit()
                    .putString("customProxy", this.proxy.getText().toString().trim())
                    .putString("customPort", this.port.getText().toString().trim())
                    .putString("customPayload", this.payload.getText().toString())
                    .apply();
        }
    }
}
