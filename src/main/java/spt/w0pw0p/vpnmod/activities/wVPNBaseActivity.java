/*
 * A base activity that the app's screens extend. It holds state set up by callers: the theme, logo
 * and update resource ids, a Jackson mapper from init and the parsed config. init and then a
 * successful readConfig must come before the config, server and payload getters are used, because
 * those fields are null until then. doBindService binds to OpenVPNService with the START_SERVICE
 * action so that the service hands back its LocalBinder, which VpnServiceConnection stores for
 * getServiceOA.
 */
package spt.w0pw0p.vpnmod.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

import spt.w0pw0p.vpnlib.core.OpenVPNService;
import spt.w0pw0p.vpnlib.core.VpnStatus;
import spt.w0pw0p.vpnmod.objects.PayloadNew;
import spt.w0pw0p.vpnmod.objects.ServerWithID;
import spt.w0pw0p.vpnmod.utils.FileHelper;

// The app's base screen: its config (servers, payloads, options) and its binding to the VPN service.
public class wVPNBaseActivity extends AppCompatActivity {
    /**
     * One connection object lasts for the activity's life, so unbind can pass the same instance
     * that bind used.
     */
    private final ServiceConnection connection = new VpnServiceConnection();
    private int themeId;
    private int logoId;
    private int updateId;
    /**
     * Set by callers; readConfig opens files through this context, so it must be set before
     * readConfig.
     */
    private Context context;
    private ObjectMapper objectMapper;
    private OpenVPNService.LocalBinder serviceOA;
    private JsonNode config;
    private ArrayList<ServerWithID> servers;
    private ArrayList<PayloadNew> payloads;

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public int getThemeId() {
        return this.themeId;
    }

    public void setLogoId(int logoId) {
        this.logoId = logoId;
    }

    public Drawable getLogo() {
        return ContextCompat.getDrawable(this, this.logoId);
    }

    public void setUpdateId(int updateId) {
        this.updateId = updateId;
    }

    public int getUpdateId() {
        return this.updateId;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void init() {
        // Unknown JSON keys are ignored instead of failing, so extra config fields do not break
        // parsing; this must run before readConfig or getObjectMapper.
        this.objectMapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public ObjectMapper getObjectMapper() {
        return this.objectMapper;
    }

    public void doBindService() {
        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction(OpenVPNService.START_SERVICE);
        // BIND_AUTO_CREATE creates the service if it is not running; the binder arrives later on
        // the main thread through onServiceConnected.
        this.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
    }

    public void doUnbindService() {
        // Must only follow a doBindService on this activity, because the same connection is
        // unbound.
        this.unbindService(this.connection);
    }

    // The VPN service's binder, null until bound.
    public OpenVPNService.LocalBinder getServiceOA() {
        return this.serviceOA;
    }

    // Loads files/<name>; false when it is missing or unreadable.
    public boolean readConfig(String name) {
        try {
            JsonNode config = this.objectMapper.readTree(FileHelper.getHelper().openFileFromAppDataFilesDir(this.context, name));
            // Servers and Payloads are read as typed lists out of the parsed tree; config is
            // stored only after both lists have parsed.
            this.servers = this.objectMapper.readerFor(this.objectMapper.getTypeFactory().constructCollectionType(ArrayList.class, ServerWithID.class))
                    .readValue(config.get("Servers"));
            this.payloads = this.objectMapper.readerFor(this.objectMapper.getTypeFactory().constructCollectionType(ArrayList.class, PayloadNew.class))
                    .readValue(config.get("Payloads"));
            this.config = config;
            return true;
        } catch (Exception e) {
            // Any exception, from a missing file, bad JSON or lists that do not fit the types,
            // gives false.
            return false;
        }
    }

    public Double getConfigVersion() {
        // The Version key must be present; a number or numeric text converts, and any other value
        // gives 0.0.
        return this.config.get("Version").asDouble();
    }

    public ArrayAdapter<String> getCategoriesAdapter() {
        ArrayList<String> names = new ArrayList<String>();
        // path gives a missing node instead of null, so a config without Categories yields an
        // empty list; each entry's text becomes one spinner item.
        for (JsonNode name : this.config.path("Categories")) {
            names.add(name.asText());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    public boolean getGuiOptionsCategories() {
        // A missing GuiOptions or Categories key reads as false through path and asBoolean.
        return this.config.path("GuiOptions").path("Categories").asBoolean();
    }

    public boolean getGuiOptionsFlags() {
        return this.config.path("GuiOptions").path("Flags").asBoolean();
    }

    public ArrayList<ServerWithID> getServers() {
        return this.servers;
    }

    public ArrayList<ServerWithID> getServers1() {
        // getServers1 to getServers3 pick Category 0, 1 and 2; for example, a server with Category
        // 1 appears only in getServers2.
        return this.getServersOf(0);
    }

    public ArrayList<ServerWithID> getServers2() {
        return this.getServersOf(1);
    }

    public ArrayList<ServerWithID> getServers3() {
        return this.getServersOf(2);
    }

    private ArrayList<ServerWithID> getServersOf(int category) {
        // Builds a new list on each call, in config order; servers must already be loaded.
        ArrayList<ServerWithID> list = new ArrayList<ServerWithID>();
        for (ServerWithID server : this.servers) {
            if (server.Category == category) {
                list.add(server);
            }
        }
        return list;
    }

    public ArrayList<PayloadNew> getPayloads() {
        return this.payloads;
    }

    public void showLogs() {
        // Shows a snapshot of all log lines, one per line, joined when the dialog is built.
        new MaterialDialog.Builder(this)
                .title("Logs")
                .content(TextUtils.join("\n", VpnStatus.getLogLines()))
                .positiveText("Close")
                .show();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    class VpnServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds because doBindService asks with START_SERVICE, and onBind returns the
            // LocalBinder for that action.
            serviceOA = (OpenVPNService.LocalBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared when the service's process dies, so callers of getServiceOA must handle
            // null.
            serviceOA = null;
        }
    }
}
