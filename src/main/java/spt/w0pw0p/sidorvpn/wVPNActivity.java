package spt.w0pw0p.sidorvpn;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.github.mikephil.charting.charts.LineChart;
import com.kyleduo.switchbutton.SwitchButton;
import com.varunest.sparkbutton.SparkButton;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.toptas.fancyshowcase.FancyShowCaseQueue;
import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;

import spt.w0pw0p.vpnlib.R;
import spt.w0pw0p.vpnlib.VpnProfile;
import spt.w0pw0p.vpnlib.core.ConnectionStatus;
import spt.w0pw0p.vpnlib.core.ProfileManager;
import spt.w0pw0p.vpnlib.core.VpnStatus;
import spt.w0pw0p.vpnmod.ExceptionHandler;
import spt.w0pw0p.vpnmod.activities.FilePickerActivity;
import spt.w0pw0p.vpnmod.activities.wVPNBaseActivity;
import spt.w0pw0p.vpnmod.adapters.ServerStatusAdapter;
import spt.w0pw0p.vpnmod.core.wConnectionHelper;
import spt.w0pw0p.vpnmod.core.wDisconnectionHelper;
import spt.w0pw0p.vpnmod.core.wUpdateChecker;
import spt.w0pw0p.vpnmod.interfaces.UpdateResponse;
import spt.w0pw0p.vpnmod.objects.About;
import spt.w0pw0p.vpnmod.objects.GridButton;
import spt.w0pw0p.vpnmod.objects.PayloadNew;
import spt.w0pw0p.vpnmod.objects.ServerStatus;
import spt.w0pw0p.vpnmod.objects.ServerWithID;
import spt.w0pw0p.vpnmod.objects.Sniffer;
import spt.w0pw0p.vpnmod.utils.DataRepository;
import spt.w0pw0p.vpnmod.utils.FileHelper;
import spt.w0pw0p.vpnmod.utils.GraphHelper;
import spt.w0pw0p.vpnmod.utils.IntentFactory;
import spt.w0pw0p.vpnmod.utils.MDManager;
import spt.w0pw0p.vpnmod.utils.Utils;
import spt.w0pw0p.vpnmod.utils.VPNPrefs;
import spt.w0pw0p.vpnmod.views.EasyFlipView;
import spt.w0pw0p.vpnmod.views.NetworkSpinner;
import spt.w0pw0p.vpnmod.views.ServerSpinner;

public class wVPNActivity extends wVPNBaseActivity implements VpnStatus.StateListener, UpdateResponse, wConnectionHelper.wHelperResponse, wDisconnectionHelper.wHelperResponse {
    private static final int DEFAULT_SERVER_VERSION = 20180919;
    protected static final String updateFileName = "sidorupdate.w0p";
    private static String updateLinkNews = "";
    protected static final String V_L_U = "";
    protected static final String KK = "";
    protected static final String L_D = "";
    private static final String L_S = "";
    protected static final String SS = "";
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor prefsEditor;
    TextView mTVStatus;

    AppCompatButton mainButton;
    SparkButton facebookButton;
    SparkButton switchButton1;
    SparkButton switchButton2;
    TextView customTextView;
    EditText usernameField;
    EditText passwordField;

    ServerSpinner serverSpinner1;
    ServerSpinner serverSpinner2;
    ServerSpinner serverSpinner3;
    NetworkSpinner networkSpinner;
    SwitchButton customCheckBox;
    AppCompatSpinner categorySpinner;
    LinearLayout categoriesLayout;

    EasyFlipView bannerGraphFlipView;
    LineChart lineChart;

    int baseColor;
    int disabledColor;

    String serverName;

    MaterialDialog progressDialog;
    MaterialDialog disconnectDialog;
    MaterialDialog durationDialog;
    MaterialDialog serverUpdatesDialog;
    MaterialDialog serverStatusDialog;

    ArrayList<ServerStatus> serverStatusList;
    ServerStatusAdapter serverStatusAdapter;

    wDisconnectionHelper.wHelperAsync disconnectionHelperTask;
    wConnectionHelper.wHelperAsync connectionHelperTask;

    MaterialDialog currentDialog;

    boolean firstStart = true;
    GraphHelper graphHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this, "com.aide.un");
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        setContentView(R.layout.vpn_main);
        Utils.register("");
        Utils.register("");
        Utils.initialize(this);
        Utils.verify(Utils.decode("", this), this, this);

        this.setThemeId(0);
        this.setLogoId(R.drawable.logo);
        this.setUpdateId(R.raw.sidorupdate);
        this.setContext(this);

        this.init();
        this.doBindService();
        this.initVariables();

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = sharedPreferences.edit();
        prefsEditor.putBoolean("disableClientCert", false);
        VPNPrefs.toggleLogWindowOnStart(prefsEditor, false);

        MDManager.getManager().setTheme(this.getThemeId());

        int currentServerVersion;
        try {
            currentServerVersion = Integer.valueOf(FileHelper.getHelper().readFileFromAppDataFilesDir(this, "serverVersion.txt"));
        } catch (Exception e) {
            currentServerVersion = 0;

            if (FileHelper.getHelper().extractServersFromRawRes(this, this.getUpdateId(), updateFileName)) {
                restartApp(this);
            }
        }

        if (currentServerVersion < DEFAULT_SERVER_VERSION) {
            if (FileHelper.getHelper().extractServersFromRawRes(this, this.getUpdateId(), updateFileName)) {
                restartApp(this);
            }
        }

        if (!this.readConfig("wConfig.w0p")) {
            if (FileHelper.getHelper().extractServersFromRawRes(this, this.getUpdateId(), updateFileName)) {
                restartApp(this);
            }
        }

        TextView tvOwner = (TextView) findViewById(R.id.tvOwner);
        tvOwner.setText(Utils.decode("", this));

        TextView tvVersion = (TextView) findViewById(R.id.tvAppVer);
        tvVersion.setText("Version " + this.getConfigVersion());

        mainButton.setOnClickListener(new MainButtonListener());
        customCheckBox.setOnCheckedChangeListener(new CustomCheckListener());

        categorySpinner.setAdapter(this.getCategoriesAdapter());
        categorySpinner.setOnItemSelectedListener(new CategorySelectListener());

        int serverChoice = sharedPreferences.getInt("serverChoice", 0);

        if (!this.getGuiOptionsCategories()) {
            serverSpinner1.setItems(this.getServers(), this.getGuiOptionsFlags());
            serverSpinner1.setOnItemSelectedListener(new SingleServerSelectListener());
        } else {
            serverSpinner1.setItems(this.getServers1(), this.getGuiOptionsFlags());
            serverSpinner1.setOnItemSelectedListener(new ServerOneSelectListener());

            serverSpinner2.setItems(this.getServers2(), this.getGuiOptionsFlags());
            serverSpinner2.setOnItemSelectedListener(new ServerTwoSelectListener());

            serverSpinner3.setItems(this.getServers3(), this.getGuiOptionsFlags());
            serverSpinner3.setOnItemSelectedListener(new ServerThreeSelectListener());

            categoriesLayout.setVisibility(View.VISIBLE);
        }

        networkSpinner.setItems(this.getPayloads());
        networkSpinner.setOnItemSelectedListener(new NetworkSelectListener());

        facebookButton.setOnClickListener(new FacebookClickListener());
        switchButton1.setOnClickListener(new SwitchButton1ClickListener());
        switchButton2.setOnClickListener(new SwitchButton2ClickListener());

        this.checkWidgets();
        this.loadData(serverChoice);

        VpnStatus.addStateListener(this);
        progressDialog = this.getProgressDialog(0);

        bannerGraphFlipView.postDelayed(new BannerFlipRunnable(), 100);
    }

    private boolean switchCategory(int position) {
        switch (position) {
            case 0:
                serverSpinner1.setVisibility(View.VISIBLE);
                serverSpinner2.setVisibility(View.GONE);
                serverSpinner3.setVisibility(View.GONE);
                break;
            case 1:
                serverSpinner1.setVisibility(View.GONE);
                serverSpinner2.setVisibility(View.VISIBLE);
                serverSpinner3.setVisibility(View.GONE);
                break;
            case 2:
                serverSpinner1.setVisibility(View.GONE);
                serverSpinner2.setVisibility(View.GONE);
                serverSpinner3.setVisibility(View.VISIBLE);
                break;
        }
        return true;
    }

    private void setCurrentDialog(MaterialDialog currentDialog) {
        this.currentDialog = currentDialog;
    }

    private MaterialDialog getCurrentDialog() {
        return this.currentDialog;
    }

    private void getServerStatus() {
        try {
            URL url = new URL(Utils.decode("", this));
            wUpdateChecker checker = new wUpdateChecker(this, this.getObjectMapper(), url, Utils.getRequestKey(this), this, 3, true);
            checker.execute();
            serverStatusDialog = this.getProgressDialog(4);
            serverStatusDialog.show();
        } catch (MalformedURLException err) {
            MDManager.getManager().getErrorDialog(this, "An error has occurred.\n" + err.toString()).show();
        }
    }

    protected void serverUpdatesAuto() {
        try {
            URL url = new URL(Utils.decode("", this));
            wUpdateChecker checker = new wUpdateChecker(this, this.getObjectMapper(), url, Utils.getRequestKey(this), this, 0, true);
            checker.execute();
        } catch (MalformedURLException err) {
            MDManager.getManager().getErrorDialog(this, "An error has occurred.\n" + err.toString()).show();
        }
    }

    // Called if user clicks on duration button
    private void getDuration() {
        try {
            String link = this.getDurationLink();
            URL url = new URL(link);
            wUpdateChecker checker = new wUpdateChecker(this, this.getObjectMapper(), url, "", this, 99, false);
            checker.execute();
            durationDialog = this.getProgressDialog(2);
            durationDialog.show();
        } catch (Exception err) {
            MDManager.getManager().getErrorDialog(this, "An error has occurred.\n" + err.toString()).show();
        }
    }

    private String getDurationLink() throws UnsupportedEncodingException {
        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();

        String encodedUsername = URLEncoder.encode(username, "utf-8");
        String encodedPassword = URLEncoder.encode(password, "utf-8");
        return Utils.decode("", this) + "?username=" + encodedUsername + "&password=" + encodedPassword;
    }

    public void initVariables() {
        baseColor = Utils.getColor(this, R.color.orange_500);
        disabledColor = Utils.getColor(this, R.color.grey_700);

        mainButton = (AppCompatButton) findViewById(R.id.btnMain);
        categoriesLayout = (LinearLayout) findViewById(R.id.mainLinearLayout5);
        categorySpinner = (AppCompatSpinner) findViewById(R.id.spCategories);
        serverSpinner1 = (ServerSpinner) findViewById(R.id.spServers1);
        serverSpinner2 = (ServerSpinner) findViewById(R.id.spServers2);
        serverSpinner3 = (ServerSpinner) findViewById(R.id.spServers3);
        networkSpinner = (NetworkSpinner) findViewById(R.id.spNetworks);
        usernameField = (EditText) findViewById(R.id.etUsername);
        passwordField = (EditText) findViewById(R.id.etPassword);
        customCheckBox = (SwitchButton) findViewById(R.id.cbxCustom);
        facebookButton = (SparkButton) findViewById(R.id.fb_button);
        switchButton1 = (SparkButton) findViewById(R.id.switch_button);
        switchButton2 = (SparkButton) findViewById(R.id.switch_button1);
        customTextView = (TextView) findViewById(R.id.tvCustom);
        mTVStatus = (TextView) findViewById(R.id.tvStatus);

        bannerGraphFlipView = (EasyFlipView) findViewById(R.id.efvBannerGraph);

        lineChart = (LineChart) findViewById(R.id.chart);

        // Without a usable config, re-extract the bundled servers and restart.
        if (Utils.loadConfig(this) == null) {
            if (FileHelper.getHelper().extractServersFromRawRes(this, this.getUpdateId(), updateFileName)) {
                restartApp(this);
            }
        }

        graphHelper = GraphHelper.getHelper().with(this).color(baseColor).chart(lineChart).theme(this.getThemeId());
        Utils.initialize(this);
        DataRepository.getDataRepo().setContext(this);
    }

    private MaterialDialog getProgressDialog(int index) {
        MaterialDialog currentDialog = null;

        switch (index) {
            case 0: {
                currentDialog = new MaterialDialog.Builder(this)
                        .content("Please wait...")
                        .progress(true, 0)
                        .progressIndeterminateStyle(false)
                        .cancelable(false)
                        .positiveText("Stop")
                        .neutralText("View Logs")
                        .onPositive(new StopDialogCallback())
                        .onNeutral(new ViewLogsCallback())
                        .build();
                break;
            }
            case 1: {
                currentDialog = new MaterialDialog.Builder(this)
                        .content("Disconnecting...")
                        .progress(true, 0)
                        .progressIndeterminateStyle(false)
                        .cancelable(false)
                        .build();
                break;
            }
            case 2: {
                currentDialog = new MaterialDialog.Builder(this)
                        .content("Checking duration.\nPlease wait...")
                        .progress(true, 0)
                        .progressIndeterminateStyle(false)
                        .cancelable(false)
                        .positiveText("Minimize")
                        .onPositive(new DurationMinimizeCallback())
                        .build();
                break;
            }
            case 3: {
                currentDialog = new MaterialDialog.Builder(this)
                        .content("Checking server updates.\nPlease wait...")
                        .progress(true, 0)
                        .progressIndeterminateStyle(false)
                        .cancelable(false)
                        .positiveText("Minimize")
                        .onPositive(new ServerUpdatesMinimizeCallback())
                        .build();
                break;
            }
            case 4: {
                currentDialog = new MaterialDialog.Builder(this)
                        .content("Checking server status.\nPlease wait...")
                        .progress(true, 0)
                        .progressIndeterminateStyle(false)
                        .cancelable(false)
                        .positiveText("Minimize")
                        .onPositive(new ServerStatusMinimizeCallback())
                        .build();

                break;
            }
        }
        return currentDialog;
    }

    private void loadData(int serverChoice) {
        usernameField.setText(sharedPreferences.getString("userName", ""));
        passwordField.setText(sharedPreferences.getString("passWord", ""));

        if (!this.getGuiOptionsCategories()) {
            if (serverChoice >= serverSpinner1.getAdapter().getCount()) {
                serverChoice = 0;
            }

            serverSpinner1.setSelection(serverChoice);

        } else {
            categorySpinner.setSelection(sharedPreferences.getInt("categoryChoice", 0));
            switch (categorySpinner.getSelectedItemPosition()) {
                case 0:
                    if (serverChoice >= serverSpinner1.getAdapter().getCount()) {
                        serverChoice = 0;
                    }
                    serverSpinner1.setSelection(serverChoice);
                    break;
                case 1:
                    if (serverChoice >= serverSpinner2.getAdapter().getCount()) {
                        serverChoice = 0;
                    }
                    serverSpinner2.setSelection(serverChoice);
                    break;
                case 2:
                    if (serverChoice >= serverSpinner3.getAdapter().getCount()) {
                        serverChoice = 0;
                    }
                    serverSpinner3.setSelection(serverChoice);
                    break;
            }
        }

        int networkChoice = sharedPreferences.getInt("networkChoice", 0);
        if (networkChoice >= networkSpinner.getAdapter().getCount()) {
            networkChoice = 0;
        }
        networkSpinner.setSelection(networkChoice);
        customCheckBox.setChecked(sharedPreferences.getBoolean("useCustom", false));
    }

    private void setStatus(int status) {
        switch (status) {
            case 0: {
                mTVStatus.setText("Disconnected");
                mTVStatus.setTextColor(Utils.getColor(this, R.color.red_700));
                break;
            }
            case 1: {
                mTVStatus.setText("Connecting...");
                mTVStatus.setTextColor(Utils.getColor(this, R.color.blue_700));
                break;
            }
            case 2: {
                mTVStatus.setText("Connected");
                mTVStatus.setTextColor(Utils.getColor(this, R.color.green_700));
                break;
            }
        }
    }

    public void checkWidgets() {
        if (Utils.isConnected(this.getServiceOA())) {
            mainButton.setText("DISCONNECT");
            categorySpinner.setEnabled(false);
            serverSpinner1.setEnabled(false);
            serverSpinner2.setEnabled(false);
            serverSpinner3.setEnabled(false);
            usernameField.setEnabled(false);
            passwordField.setEnabled(false);
            customCheckBox.setEnabled(false);
            networkSpinner.setEnabled(false);
        } else {
            mainButton.setText("CONNECT");
            categorySpinner.setEnabled(true);
            serverSpinner1.setEnabled(true);
            serverSpinner2.setEnabled(true);
            serverSpinner3.setEnabled(true);
            usernameField.setEnabled(true);
            passwordField.setEnabled(true);
            customCheckBox.setEnabled(true);

            if (customCheckBox.isChecked()) {
                networkSpinner.setEnabled(false);
            } else {
                networkSpinner.setEnabled(true);
            }
        }
    }

    public void connect() {
        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();
        int serverChoice = serverSpinner1.getSelectedItemPosition();
        int networkChoice = networkSpinner.getSelectedItemPosition();
        int categoryChoice = categorySpinner.getSelectedItemPosition();
        boolean useCustom = customCheckBox.isChecked();

        ServerWithID mServer = serverSpinner1.getSelectedItemDetails();
        PayloadNew mPayload = networkSpinner.getSelectedItemDetails();

        if (this.getGuiOptionsCategories()) {
            switch (categoryChoice) {
                case 0:
                    mServer = serverSpinner1.getSelectedItemDetails();
                    serverChoice = serverSpinner1.getSelectedItemPosition();
                    break;
                case 1:
                    mServer = serverSpinner2.getSelectedItemDetails();
                    serverChoice = serverSpinner2.getSelectedItemPosition();
                    break;
                case 2:
                    mServer = serverSpinner3.getSelectedItemDetails();
                    serverChoice = serverSpinner3.getSelectedItemPosition();
                    break;
            }
        }

        if (!username.trim().equals("") && !password.trim().equals("")) {
            if (Utils.isOnline(this)) {
                VpnProfile vpnProfile = null;

                // Check if VPN profile is in memory
                Collection<VpnProfile> vpnProfileCollection = ProfileManager.getInstance(this).getProfiles();
                if (vpnProfileCollection == null) {
                    FileHelper.getHelper().extractConfigOnlyFromRawRes(this, this.getObjectMapper(), this.getUpdateId(), updateFileName);
                    vpnProfileCollection = ProfileManager.getInstance(this).getProfiles();
                }

                if (vpnProfileCollection != null) {
                    for (VpnProfile vp : vpnProfileCollection) {
                        vpnProfile = vp;
                    }
                }

                if (vpnProfile != null) {
                    prefsEditor.putString("userName", username);
                    prefsEditor.putString("passWord", password);
                    prefsEditor.putInt("serverChoice", serverChoice);
                    prefsEditor.putInt("networkChoice", networkChoice);
                    prefsEditor.putInt("categoryChoice", categoryChoice);
                    prefsEditor.putBoolean("useCustom", useCustom);
                    prefsEditor.apply();

                    String extras = "";
                    extras += "tun-mtu-extra 32\n";
                    extras += "keepalive 1 30\n";
                    extras += "sndbuf 393216\n";
                    extras += "mute-replay-warnings\n";
                    extras += "ping-timer-rem\n";
                    extras += "reneg-sec 0\n";
                    extras += "rcvbuf 393216\n";
                    extras += "mute 20\n";
                    extras += "resolv-retry infinite\n";
                    extras += "tun-mtu 1500\n";

                    connectionHelperTask = new wConnectionHelper.wHelperAsync(this, extras, mServer, 443, mPayload, this, "");

                    if (progressDialog == null) {
                        progressDialog = this.getProgressDialog(0);
                    }

                    if (useCustom) {
                        connectionHelperTask.execute();
                        progressDialog.setContent("Preparing...");
                        progressDialog.show();
                    } else {
                        if (this.getPayloads().get(networkChoice).ShowText) {
                            MaterialDialog.SingleButtonCallback btn1CB = new ConnectConfirmCallback();
                            MaterialDialog.SingleButtonCallback btn2CB = new ConnectCancelCallback();
                            MDManager.getManager().getDialog(
                                    this,
                                    "Continue", btn1CB,
                                    "Cancel", btn2CB,
                                    "",
                                    null,
                                    2,
                                    this.getThemeId(),
                                    this.getPayloads().get(networkChoice).Text
                            ).show();
                        } else {
                            connectionHelperTask.execute();
                            progressDialog.setContent("Preparing...");
                            progressDialog.show();
                        }
                    }

                } else {
                    this.disconnect();
                    DataRepository.getDataRepo().setVPNStatus(0);
                    this.setStatus(0);
                    this.checkWidgets();
                    MDManager.getManager().getErrorDialog(this, "Error on VPN Config").show();
                }
            } else {
                DataRepository.getDataRepo().setVPNStatus(0);
                this.setStatus(0);
                this.checkWidgets();
                MDManager.getManager().getErrorDialog(this, "No internet connection detected").show();
            }
        } else {
            this.disconnect();
            DataRepository.getDataRepo().setVPNStatus(0);
            this.setStatus(0);
            this.checkWidgets();
            MDManager.getManager().getErrorDialog(this, "Please check authentication details " + Utils.getEmoji(9888)).show();
        }
    }

    public void disconnect() {
        mainButton.setEnabled(false);
        mainButton.setText("Disconnecting...");

        disconnectionHelperTask = new wDisconnectionHelper.wHelperAsync(this, this.getServiceOA(), this);
        disconnectionHelperTask.execute();

        if (disconnectDialog == null) {
            disconnectDialog = this.getProgressDialog(1);
        }

        disconnectDialog.show();
    }

    private void startImportActivity() {
        Intent filePickerIntent = new Intent(this, FilePickerActivity.class);
        startActivityForResult(filePickerIntent, 0);
    }

    private void getAnnouncements() {
        Handler handler = new Handler();
        handler.postDelayed(new AnnouncementCheckRunnable(this), 5000);
    }

    public void getAbout() {
        ArrayList<GridButton> btnList = new ArrayList<GridButton>();
        ArrayList<GridButton> footerList = new ArrayList<GridButton>();

        View.OnClickListener _btn1CB = new ServerUpdatesClickListener();
        View.OnClickListener _btn2CB = new ChangelogClickListener();
        View.OnClickListener _btn3CB = new ServerStatusClickListener();
        View.OnClickListener _btn4CB = new PlayStoreClickListener(this);
        View.OnClickListener _btn5CB = new LicensesClickListener(this);
        View.OnClickListener _btn6CB = new WebPanelClickListener();
        View.OnClickListener _btn7CB = new ShowcaseClickListener(this);

        String version = "Version " + this.getConfigVersion();
        String appName = getResources().getString(R.string.app);

        btnList.add(new GridButton("Server updates", R.drawable.ic_server_white, _btn1CB));
        btnList.add(new GridButton("Server status", R.drawable.ic_server_white, _btn3CB));
        btnList.add(new GridButton("Changelogs", R.drawable.ic_clipboard_text, _btn2CB));
        btnList.add(new GridButton("Open Sources", R.drawable.ic_message_text, _btn5CB));
        btnList.add(new GridButton("Web Panel", R.drawable.ic_earth, _btn6CB));
        btnList.add(new GridButton("Introduce this app", R.drawable.ic_book_open, _btn7CB));

        About aboutObj = new About(appName, version, btnList, footerList);
        MaterialDialog aboutDialog = MDManager.getManager().getAboutDialog(this, this.getThemeId(), aboutObj);

        this.setCurrentDialog(aboutDialog);

        aboutDialog.show();
    }

    private void showChangeLogs(String filename) {
        try {
            JsonNode response = this.getObjectMapper().readTree(FileHelper.getHelper().openFileFromAppDataFilesDir(this, filename));
            MaterialDialog changeLogDialog = MDManager.getManager().getNoIconDialog(
                    this,
                    "Ok",
                    null,
                    "",
                    null,
                    this.getThemeId(),
                    "Changelogs",
                    Html.fromHtml(response.get("Changelogs").asText()),
                    this.getLogo()
            );
            ((TextView) changeLogDialog.getCustomView().findViewById(R.id.bodyMessage)).setTextSize(14);
            changeLogDialog.show();
        } catch (IOException e) {
            Log.e("wVPNActivity", e.toString());
        }
    }

    private void showExitDialog() {
        AlertDialog.Builder exitChoice = new AlertDialog.Builder(this);
        exitChoice.setMessage("Are you sure you want to exit?");
        exitChoice.setCancelable(false);

        exitChoice.setNegativeButton("No", new ExitNoListener());
        exitChoice.setPositiveButton("Yes", new ExitYesListener());

        AlertDialog exitDialog = exitChoice.create();
        exitDialog.setOnShowListener(new ExitDialogShowListener(exitDialog));
        exitDialog.show();
    }

    private void showCustomDialog() {
        MaterialDialog customDialog;
        MaterialDialog.SingleButtonCallback btn1CB = new CustomDialogCallback();

        ServerWithID mServer = serverSpinner1.getSelectedItemDetails();
        if (this.getGuiOptionsCategories()) {
            switch (categorySpinner.getSelectedItemPosition()) {
                case 0:
                    mServer = serverSpinner1.getSelectedItemDetails();
                    break;
                case 1:
                    mServer = serverSpinner2.getSelectedItemDetails();
                    break;
                case 2:
                    mServer = serverSpinner3.getSelectedItemDetails();
                    break;
            }
        }

        customDialog = MDManager.getManager().getCustomFixedPayloadDialog(
                this,
                btn1CB,
                this.getThemeId(),
                mServer.DomainOrIP
        );

        customDialog.show();
    }

    private void showServerUpdates() {
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(
                new ServerUpdatesItemCallback(this, this)
        );

        if (this.getThemeId() == 1) {
            adapter.add(new MaterialSimpleListItem.Builder(this)
                    .content("Online")
                    .icon(R.drawable.ic_web_white)
                    .build());
            adapter.add(new MaterialSimpleListItem.Builder(this)
                    .content("Offline")
                    .icon(R.drawable.ic_zip_box_white)
                    .build());
        } else {
            adapter.add(new MaterialSimpleListItem.Builder(this)
                    .content("Online")
                    .icon(R.drawable.ic_web_black)
                    .build());
            adapter.add(new MaterialSimpleListItem.Builder(this)
                    .content("Offline")
                    .icon(R.drawable.ic_zip_box_black)
                    .build());
        }

        new MaterialDialog.Builder(this)
                .title("Server Updates")
                .adapter(adapter, null)
                .show();
    }

    public void minimizeApp() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    // Schedules a relaunch one second from now, then exits the process.
    private void restartApp(Context context) {
        Intent relaunchIntent = new Intent(context, wVPNActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 123456, relaunchIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
        this.finish();
        System.exit(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.doUnbindService();
        VpnStatus.removeStateListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(spt.w0pw0p.vpnmodv3a.R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.updates) {
            this.serverUpdatesAuto();
        } else if (item.getItemId() == R.id.duration) {
            this.getDuration();
        } else if (item.getItemId() == R.id.panel) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://panel.example")));
        } else if (item.getItemId() == R.id.about) {
            MaterialDialog mDialog = MDManager.getManager().getNoIconDialog(
                    this,
                    "Ok",
                    null,
                    "",
                    null,
                    this.getThemeId(),
                    "",
                    Html.fromHtml("Example App | Version : " + this.getConfigVersion() + "<br>" + "<a href='www.panel.example'>www.panel.example</a> @ All Rights Reserved"),
                    this.getLogo()
            );

            TextView mTV = (TextView) mDialog.getCustomView().findViewById(R.id.bodyMessage);
            mTV.setTextSize(14);
            mTV.setGravity(Gravity.CENTER);

            mDialog.show();
        } else if (item.getItemId() == R.id.exit) {
            this.disconnect();
            this.finish();
            System.exit(0);
        }
        return true;
    }

    @Override
    public void onFinished(int type, Intent intent, Intent serviceIntent, ArrayList<Sniffer> sniffers) {
        switch (type) {
            case 0: {
                if (intent != null) {
                    startActivity(intent);

                    if (serviceIntent != null) {
                        startService(serviceIntent);
                    }
                } else {
                    this.disconnect();
                    DataRepository.getDataRepo().setVPNStatus(0);
                    this.setStatus(0);
                    this.checkWidgets();
                    MDManager.getManager().getErrorDialog(this, "An error has occured. Please contact app developer.").show();
                }

                break;
            }
            case 1: {
                this.disconnect();
                DataRepository.getDataRepo().setVPNStatus(0);
                this.setStatus(0);
                this.checkWidgets();
                MDManager.getManager().getErrorDialog(this, "Torrenting is only allowed at torrent servers.").show();
                break;
            }
            case 2: {
                this.disconnect();
                DataRepository.getDataRepo().setVPNStatus(0);
                this.setStatus(0);
                this.checkWidgets();

                SnifferAdapter sAdapter = new SnifferAdapter(
                        this,
                        android.R.layout.select_dialog_item,
                        android.R.id.text1,
                        sniffers,
                        sniffers
                );

                if (sniffers.size() > 0) {
                    new AlertDialog.Builder(this)
                            .setTitle("Uninstall Sniffers")
                            .setAdapter(sAdapter, new SnifferSettingsListener(sniffers))
                            .show();
                    showToast("We have detected that you are using network monitoring apps. Please uninstall by clicking on it below.");
                }
                break;
            }
            case 3: {
                this.disconnect();
                DataRepository.getDataRepo().setVPNStatus(0);
                this.setStatus(0);
                this.checkWidgets();
                MDManager.getManager().getErrorDialog(this, "There is an error on your host. Contact VPN Provider").show();
                break;
            }
        }
    }


    @Override
    public void onDisconnectResponse(boolean response) {
        mainButton.setEnabled(true);
        mainButton.setText("CONNECT");
        this.setStatus(0);
        if (disconnectDialog != null) {
            disconnectDialog.dismiss();
        }

        if (bannerGraphFlipView.isFrontSide()) {
            bannerGraphFlipView.flipTheView();
        }

        graphHelper.stop();

        connectionHelperTask = null;
        disconnectionHelperTask = null;
    }


    @Override
    public void onUpdateResponse(JsonNode result, String info, int requestCode, int subcode) {
        switch (requestCode) {
            case 0: {
                // Server updates
                if (serverUpdatesDialog != null) {
                    serverUpdatesDialog.dismiss();
                }

                if (result.get("Version").asDouble() > this.getConfigVersion()) {
                    MaterialDialog.SingleButtonCallback btn1CB = new UpdateConfirmCallback(this, result);
                    MaterialDialog.SingleButtonCallback btn2CB = new UpdateLaterCallback();

                    MDManager.getManager().getDialog(
                            this,
                            "Apply Now", btn1CB,
                            "Not Yet", btn2CB,
                            "",
                            null,
                            2,
                            this.getThemeId(),
                            "New updates detected.\nApp will restart after update."
                    ).show();

                } else {
                    showToast("App is up to date.");
                }
                break;
            }
            case 1: {
                // Announcements
                if (result.get("Version").asInt() > sharedPreferences.getInt("announcementVersion", 1)) {
                    MaterialDialog.SingleButtonCallback btn1CB = new AnnouncementDismissCallback(result);
                    MaterialDialog announceDialog = MDManager.getManager().getNoIconDialog(
                            this,
                            "Ok",
                            btn1CB,
                            "",
                            null,
                            this.getThemeId(),
                            "Announcement!",
                            Html.fromHtml(result.get("Announcement").asText()),
                            this.getLogo()
                    );
                    ((TextView) announceDialog.getCustomView().findViewById(R.id.bodyMessage)).setTextSize(14);
                    announceDialog.show();

                }
                break;
            }
            case 3: {
                // Server status
                if (serverStatusDialog != null) {
                    serverStatusDialog.dismiss();
                }

                try {
                    serverStatusList = this.getObjectMapper().readValue(result.get("Server Online Status").traverse(), new ServerStatusTypeRef());
                    serverStatusAdapter = new ServerStatusAdapter(this, serverStatusList);
                    MDManager.getManager().getServerStatusDialog(
                            this,
                            "Ok",
                            null,
                            "",
                            null,
                            this.getThemeId(),
                            serverStatusAdapter,
                            this.getLogo()
                    ).show();

                } catch (IOException err) {
                    MDManager.getManager().getDialog(
                            this,
                            "OK", null,
                            "", null,
                            "", null,
                            3,
                            this.getThemeId(),
                            "An error has occurred.\n" + err.toString()
                    ).show();
                }

                break;
            }
            case 5: {
                // For errors (for onUpdateResponse)
                switch (subcode) {
                    case 0: {
                        if (serverUpdatesDialog != null) {
                            serverUpdatesDialog.dismiss();
                            showToast(info);
                        }
                        break;
                    }
                    case 2: {
                        if (durationDialog != null) {
                            durationDialog.dismiss();
                            showToast(info);
                        }
                        break;
                    }
                    case 3: {
                        if (serverStatusDialog != null) {
                            serverStatusDialog.dismiss();
                            showToast(info);
                        }
                        break;
                    }
                }

                break;
            }
            case 99: {
                // Duration checker result
                if (durationDialog != null) {
                    durationDialog.dismiss();
                }

                try {
                    MDManager.getManager().getNoIconDialog(
                            this,
                            "Ok",
                            null,
                            "",
                            null,
                            this.getThemeId(),
                            "VPN Validity",
                            Html.fromHtml("Your account is valid only until " + result.get("Validity").asText()),
                            this.getLogo()
                    ).show();

                } catch (Exception err) {
                    showToast("Wrong username or password.");
                }

                break;
            }
        }
    }

    /**
     * Updates the UI on the UI thread when the state of the VPN connection changes.
     */
    @Override
    public void updateState(String state, String logmessage, int resid, ConnectionStatus level) {
        runOnUiThread(new ConnectionStatusRunnable(this, level));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            switch (grantResults[0]) {
                case PackageManager.PERMISSION_GRANTED: {
                    Log.v("wVPNActivity", "Permission: " + permissions[0] + "was " + grantResults[0]);
                    this.startImportActivity();
                    break;
                }
                case PackageManager.PERMISSION_DENIED: {
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void setConnectedVPN(String uuid) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 0) && (resultCode == RESULT_OK) && data != null) {
            String inFile = data.getStringExtra(FilePickerActivity.RESULT_PATH);
            if (FileHelper.getHelper().copyFromExternalPath(this, inFile, FileHelper.getHelper().getAppDataPath(this))) {
                MaterialDialog.SingleButtonCallback btn1CB = new RestartCallback(this);
                MDManager.getManager().getDialog(
                        this,
                        "Restart", btn1CB,
                        "Cancel", null,
                        "",
                        null,
                        0,
                        this.getThemeId(),
                        "Restart is required for updates to take effect."
                ).show();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Utils.checkEnvironment(this, Utils.decode("", this)) == 1) {
            this.finish();
            System.exit(0);
        }
        this.checkWidgets();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Utils.checkEnvironment(this, Utils.decode("", this)) == 1) {
            this.finish();
            System.exit(0);
        }
        this.checkWidgets();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        this.minimizeApp();
    }

    class MainButtonListener implements View.OnClickListener {
        private final wVPNActivity owner = wVPNActivity.this;

        @Override
        public void onClick(View v) {
            if (owner.mainButton.getText().toString().equals("CONNECT")) {
                owner.mainButton.setText("DISCONNECT");
                owner.setStatus(1);

                DataRepository.getDataRepo().setVPNStatus(1);

                owner.connect();
                owner.checkWidgets();
            } else {
                owner.mainButton.setText("CONNECT");
                owner.setStatus(0);

                owner.disconnect();
                DataRepository.getDataRepo().setVPNStatus(0);
                owner.checkWidgets();
            }
        }
    }

    class CustomCheckListener implements CompoundButton.OnCheckedChangeListener {
        private final wVPNActivity owner = wVPNActivity.this;

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean on) {
            if (on) {
                owner.networkSpinner.setEnabled(false);
                owner.showCustomDialog();
            } else {
                owner.networkSpinner.setEnabled(true);
            }
            owner.prefsEditor.putBoolean("useCustom", on).commit();
        }
    }
    class CategorySelectListener implements AdapterView.OnItemSelectedListener {
        private final wVPNActivity owner = wVPNActivity.this;

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            owner.prefsEditor.putInt("categoryChoice", position).commit();
            if (owner.getGuiOptionsCategories()) {
                owner.switchCategory(position);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    class SingleServerSelectListener implements AdapterView.OnItemSelectedListener {
        private final wVPNActivity owner = wVPNActivity.this;

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            owner.prefsEditor.putInt("serverChoice", position).commit();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    class ServerOneSelectListener implements AdapterView.OnItemSelectedListener {
        private final wVPNActivity owner = wVPNActivity.this;

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            owner.prefsEditor.putInt("serverChoice", position).commit();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    class ServerTwoSelectListener implements AdapterView.OnItemSelectedListener {
        private final wVPNActivity owner = wVPNActivity.this;

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            owner.prefsEditor.putInt("serverChoice", position).commit();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    class ServerThreeSelectListener implements AdapterView.OnItemSelectedListener {
        private final wVPNActivity owner = wVPNActivity.this;

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            owner.prefsEditor.putInt("serverChoice", position).commit();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    class NetworkSelectListener implements AdapterView.OnItemSelectedListener {
        private final wVPNActivity owner = wVPNActivity.this;

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            owner.prefsEditor.putInt("networkChoice", position).commit();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    class FacebookClickListener implements View.OnClickListener {
        private final wVPNActivity owner = wVPNActivity.this;

        @Override
        public void onClick(View view) {
            SparkButton button = (SparkButton) view.findViewById(R.id.fb_button);
            button.playAnimation();
            button.postDelayed(new FacebookOpenRunnable(), 1000);
        }

        class FacebookOpenRunnable implements Runnable {
            private final FacebookClickListener owner = FacebookClickListener.this;

            @Override
            public void run() {
                owner.owner.startActivity(IntentFactory.getOpenUrlIntent("https://www.facebook.com/examplepage/"));
            }
        }
    }

    class SwitchButton1ClickListener implements View.OnClickListener {
        private final wVPNActivity owner = wVPNActivity.this;

        @Override
        public void onClick(View view) {
            SparkButton button = (SparkButton) view.findViewById(R.id.switch_button);
            button.playAnimation();
            button.postDelayed(new FlipRunnable1(), 500);
        }

        class FlipRunnable1 implements Runnable {
            private final SwitchButton1ClickListener owner = SwitchButton1ClickListener.this;

            @Override
            public void run() {
                owner.owner.bannerGraphFlipView.flipTheView();
            }
        }
    }

    class SwitchButton2ClickListener implements View.OnClickListener {
        private final wVPNActivity owner = wVPNActivity.this;

        @Override
        public void onClick(View view) {
            SparkButton button = (SparkButton) view.findViewById(R.id.switch_button1);
            button.playAnimation();
            button.postDelayed(new FlipRunnable2(), 500);
        }

        class FlipRunnable2 implements Runnable {
            private final SwitchButton2ClickListener owner = SwitchButton2ClickListener.this;

            @Override
            public void run() {
                owner.owner.bannerGraphFlipView.flipTheView();
            }
        }
    }

    class BannerFlipRunnable implements Runnable {
        private final wVPNActivity owner = wVPNActivity.this;

        @Override
        public void run() {
            bannerGraphFlipView.flipTheView();
        }
    }

    class StopDialogCallback implements MaterialDialog.SingleButtonCallback {
        private final wVPNActivity owner = wVPNActivity.this;

        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
            owner.disconnect();
        }
    }

    class ViewLogsCallback implements MaterialDialog.SingleButtonCallback {
        private final wVPNActivity owner = wVPNActivity.this;

        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
            owner.showLogs();
        }
    }

    class DurationMinimizeCallback implements MaterialDialog.SingleButtonCallback {
        private final wVPNActivity owner = wVPNActivity.this;

        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
            dialog.dismiss();
        }
    }

    class ServerUpdatesMinimizeCallback implements MaterialDialog.SingleButtonCallback {
        private final wVPNActivity owner = wVPNActivity.this;

        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
            dialog.dismiss();
        }
    }

    class ServerStatusMinimizeCallback implements MaterialDialog.SingleButtonCallback {
        private final wVPNActivity owner = wVPNActivity.this;

        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
            dialog.dismiss();
        }
    }

    class ConnectConfirmCallback implements MaterialDialog.SingleButtonCallback {
        private final wVPNActivity owner = wVPNActivity.this;

        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
            owner.connectionHelperTask.execute();
            owner.progressDialog.setContent("Preparing...");
            owner.progressDialog.show();
        }
    }

    class ConnectCancelCallback implements MaterialDialog.SingleButtonCallback {
        private final wVPNActivity owner = wVPNActivity.this;

        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
            owner.disconnect();
            DataRepository.getDataRepo().setVPNStatus(0);
            owner.setStatus(0);
            owner.checkWidgets();
        }
    }

    class AnnouncementCheckRunnable implements Runnable {
        private final wVPNActivity owner = wVPNActivity.this;
        private final wVPNActivity activity;

        AnnouncementCheckRunnable(wVPNActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            try {
                URL url = new URL("");
                wUpdateChecker checker = new wUpdateChecker(this.activity, owner.getObjectMapper(), url, Utils.getRequestKey(this.activity), this.activity, 1, true);
                checker.execute();
            } catch (MalformedURLException err) {
                MDManager.getManager().getErrorDialog(this.activity, "An error has occurred.\n" + err.toString()).show();
            }
        }
    }

    class ServerUpdatesClickListener implements View.OnClickListener {
        private final wVPNActivity owner = wVPNActivity.this;

        @Override
        public void onClick(View view) {
            owner.getCurrentDialog().dismiss();
            owner.showServerUpdates();
        }
    }

    class ChangelogClickListener implements View.OnClickListener {
        private final wVPNActivity owner = wVPNActivity.this;

        @Override
        public void onClick(View view) {
            owner.getCurrentDialog().dismiss();
            owner.showChangeLogs("wConfig.w0p");
        }
    }

    class ServerStatusClickListener implements View.OnClickListener {
        private final wVPNActivity owner = wVPNActivity.this;

        @Override
        public void onClick(View view) {
            owner.getCurrentDialog().dismiss();
            owner.getServerStatus();
        }
    }

    class PlayStoreClickListener implements View.OnClickListener {
        private final wVPNActivity owner = wVPNActivity.this;
        private final Context context;

        PlayStoreClickListener(Context appContext) {
            this.context = appContext;
        }

        @Override
        public void onClick(View view) {
            owner.getCurrentDialog().dismiss();
            owner.startActivity(IntentFactory.PlayStore.getAppIntent(this.context, this.context.getPackageName()));
        }
    }

    class LicensesClickListener implements View.OnClickListener {
        private final wVPNActivity owner = wVPNActivity.this;
        private final Context context;

        LicensesClickListener(Context appContext) {
            this.context = appContext;
        }

        @Override
        public void onClick(View view) {
            owner.getCurrentDialog().dismiss();
            try {
                String licenses = Utils.readAssetText(this.context, "licenses.txt");
                MaterialDialog licenseDialog = MDManager.getManager().getNoIconDialog(
                        this.context,
                        "Ok",
                        null,
                        "",
                        null,
                        owner.getThemeId(),
                        "Licenses",
                        Html.fromHtml(licenses),
                        owner.getLogo()
                );
                licenseDialog.show();
            } catch (IOException e) {
                Log.e("wVPNActivity", e.toString());
            }
        }
    }

    class WebPanelClickListener implements View.OnClickListener {
        private final wVPNActivity owner = wVPNActivity.this;

        @Override
        public void onClick(View view) {
            owner.getCurrentDialog().dismiss();
            owner.startActivity(IntentFactory.getOpenUrlIntent("http://www.portal.example"));
        }
    }

    class ShowcaseClickListener implements View.OnClickListener {
        private final wVPNActivity owner = wVPNActivity.this;
        private final Activity activity;

        ShowcaseClickListener(Activity activity) {
            this.activity = activity;
        }


        @Override
        public void onClick(View view) {
            owner.getCurrentDialog().dismiss();
            FancyShowCaseQueue queue = new FancyShowCaseQueue()
                    .add(new FancyShowCaseView.Builder(activity)
                            .focusOn(owner.facebookButton)
                            .title("Click to goto the facebook group page.")
                            .focusShape(FocusShape.ROUNDED_RECTANGLE)
                            .titleStyle(0, Gravity.BOTTOM | Gravity.CENTER)
                            .build())
                    .add(new FancyShowCaseView.Builder(activity)
                            .focusOn(owner.serverSpinner1)
                            .title("Select your preferred server here.")
                            .focusShape(FocusShape.ROUNDED_RECTANGLE)
                            .titleStyle(0, Gravity.BOTTOM | Gravity.CENTER)
                            .build())
                    .add(new FancyShowCaseView.Builder(activity)
                            .focusOn(owner.networkSpinner)
                            .title("Select your preferred network here.")
                            .focusShape(FocusShape.ROUNDED_RECTANGLE)
                            .titleStyle(0, Gravity.BOTTOM | Gravity.CENTER)
                            .build())
                    .add(new FancyShowCaseView.Builder(activity)
                            .focusOn(owner.usernameField)
                            .title("Enter your vpn username here before connecting...")
                            .focusShape(FocusShape.ROUNDED_RECTANGLE)
                            .titleStyle(0, Gravity.BOTTOM | Gravity.CENTER)
                            .build())
                    .add(new FancyShowCaseView.Builder(activity)
                            .focusOn(owner.passwordField)
                            .title("Enter your vpn password here before connecting...")
                            .focusShape(FocusShape.ROUNDED_RECTANGLE)
                            .titleStyle(0, Gravity.BOTTOM | Gravity.CENTER)
                            .build())
                    .add(new FancyShowCaseView.Builder(activity)
                            .focusOn(owner.mainButton)
                            .title("Connect thru this button.")
                            .focusShape(FocusShape.ROUNDED_RECTANGLE)
                            .titleStyle(0, Gravity.BOTTOM | Gravity.CENTER)
                            .build());

            queue.show();
        }
    }

    class ExitNoListener implements DialogInterface.OnClickListener {
        private final wVPNActivity owner = wVPNActivity.this;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Do nothing
        }
    }

    class ExitYesListener implements DialogInterface.OnClickListener {
        private final wVPNActivity owner = wVPNActivity.this;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                owner.disconnect();
            } catch (Exception e) {
                Log.e("Stopping VPN", e.toString());
            }
            owner.finish();
            System.exit(0);
        }
    }

    class ExitDialogShowListener implements DialogInterface.OnShowListener {
        private final wVPNActivity owner = wVPNActivity.this;
        private final AlertDialog exitDialog;

        ExitDialogShowListener(AlertDialog ad) {
            exitDialog = ad;
        }

        @Override
        public void onShow(DialogInterface dialog) {
            exitDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(owner.baseColor);
            exitDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(owner.baseColor);
        }
    }

    class CustomDialogCallback implements MaterialDialog.SingleButtonCallback {
        private final wVPNActivity owner = wVPNActivity.this;

        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {

            if (owner.customCheckBox.isChecked()) {
                owner.customCheckBox.setChecked(false);
            }
        }
    }

    class ServerUpdatesItemCallback implements MaterialSimpleListAdapter.Callback {
        private final wVPNActivity owner = wVPNActivity.this;
        private final Context context;
        private final wVPNActivity activity;

        ServerUpdatesItemCallback(Context ctx, wVPNActivity activity) {
            this.context = ctx;
            this.activity = activity;
        }

        @Override
        public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
            switch (index) {
                case 0: {
                    try {
                        URL url = new URL(Utils.decode("", this.context));
                        wUpdateChecker checker = new wUpdateChecker(owner.getApplicationContext(), owner.getObjectMapper(), url, Utils.getRequestKey(this.activity), activity, 0, true);
                        checker.execute();
                        owner.serverUpdatesDialog = owner.getProgressDialog(3);
                        owner.serverUpdatesDialog.show();
                        dialog.dismiss();
                    } catch (MalformedURLException err) {
                        MDManager.getManager().getErrorDialog(this.activity, "An error has occurred.\n" + err.toString()).show();
                    }
                    break;
                }
                case 1: {
                    if (Utils.hasPermission(this.activity)) {
                        owner.startImportActivity();
                        dialog.dismiss();
                    }
                    break;
                }
            }
        }
    }

    class SnifferAdapter extends ArrayAdapter<Sniffer> {
        private final wVPNActivity owner = wVPNActivity.this;
        private final ArrayList<Sniffer> sniffers;

        SnifferAdapter(Context context, int resource, int textViewResourceId, List<Sniffer> objects, ArrayList<Sniffer> sniffers) {
            super(context, resource, textViewResourceId, objects);

            this.sniffers = sniffers;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            Drawable d = sniffers.get(position).getIcon();
            textView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            textView.setCompoundDrawablePadding((int) (5 * owner.getResources().getDisplayMetrics().density + 0.5f));
            return view;
        }
    }

    class SnifferSettingsListener implements DialogInterface.OnClickListener {
        private final wVPNActivity owner = wVPNActivity.this;
        private final ArrayList<Sniffer> sniffers;

        SnifferSettingsListener(ArrayList<Sniffer> sniffers) {
            this.sniffers = sniffers;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent uninstallSnifferIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            uninstallSnifferIntent.setData(Uri.parse("package:" + sniffers.get(which).getPackageName()));
            owner.startActivity(uninstallSnifferIntent);
        }
    }

    class UpdateConfirmCallback implements MaterialDialog.SingleButtonCallback {
        private final wVPNActivity owner = wVPNActivity.this;
        private final Context context;
        private final JsonNode node;

        UpdateConfirmCallback(Context context, JsonNode node) {
            this.context = context;
            this.node = node;
        }

        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
            ObjectWriter writer = owner.getObjectMapper().writer(new DefaultPrettyPrinter());
            try {
                writer.writeValue(new File(FileHelper.getHelper().getAppDataFilesPath(this.context) + "/wConfig.w0p"), this.node);
                owner.prefsEditor.putBoolean("newlyUpdated", true).commit();
                owner.restartApp(this.context);
            } catch (IOException err) {
                MDManager.getManager().getErrorDialog(this.context, "An error has occurred.\n" + err.toString()).show();
            }
        }
    }

    class UpdateLaterCallback implements MaterialDialog.SingleButtonCallback {
        private final wVPNActivity owner = wVPNActivity.this;

        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {

        }
    }

    class AnnouncementDismissCallback implements MaterialDialog.SingleButtonCallback {
        private final wVPNActivity owner = wVPNActivity.this;
        private final JsonNode node;

        AnnouncementDismissCallback(JsonNode node) {
            this.node = node;
        }

        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
            owner.prefsEditor.putInt("announcementVersion", this.node.get("Version").asInt()).commit();
        }
    }

    class ServerStatusTypeRef extends TypeReference<ArrayList<ServerStatus>> {
        private final wVPNActivity owner = wVPNActivity.this;
    }

    class ConnectionStatusRunnable implements Runnable {
        private final wVPNActivity owner = wVPNActivity.this;
        private final wVPNActivity activity;
        private final ConnectionStatus level;

        ConnectionStatusRunnable(wVPNActivity activity, ConnectionStatus level) {
            this.activity = activity;
            this.level = level;
        }

        @Override
        public void run() {
            if (owner.progressDialog != null) {
                owner.progressDialog.setContent(VpnStatus.getLastCleanLogMessage(this.activity));
            }

            if (level == ConnectionStatus.LEVEL_CONNECTED) {
                owner.mainButton.setText("DISCONNECT");
                DataRepository.getDataRepo().setVPNStatus(2);

                // Dismiss the pop up when the VPN is connected.
                if (owner.progressDialog != null) {
                    owner.progressDialog.dismiss();
                }
                owner.showToast("Connected successfully. Enjoy! " + Utils.getEmoji(128522));
                owner.checkWidgets();
                owner.graphHelper.start();

                if (owner.bannerGraphFlipView.isBackSide()) {
                    owner.bannerGraphFlipView.flipTheView();
                }
                owner.serverUpdatesAuto();
                owner.setStatus(2);

            } else if (level == ConnectionStatus.LEVEL_NOTCONNECTED) {
                owner.mainButton.setText("CONNECT");
                DataRepository.getDataRepo().setVPNStatus(0);

                // Dismiss the pop up when the VPN is disconnected.
                if (owner.progressDialog != null) {
                    owner.progressDialog.dismiss();
                }

                owner.setStatus(0);
                owner.checkWidgets();
                owner.graphHelper.stop();

            } else if (level == ConnectionStatus.LEVEL_AUTH_FAILED) {
                owner.disconnect();
                owner.mainButton.setText("CONNECT");
                DataRepository.getDataRepo().setVPNStatus(0);

                // Dismiss the pop up when the VPN is disconnected.
                if (owner.progressDialog != null) {
                    owner.progressDialog.dismiss();
                }

                owner.checkWidgets();
                owner.showToast("Authentication failed. " + Utils.getEmoji(9888) + "\nPlease check account details.");
                owner.graphHelper.stop();
                owner.setStatus(0);

            } else {
                owner.mainButton.setText("DISCONNECT");
                DataRepository.getDataRepo().setVPNStatus(1);
                owner.checkWidgets();
                owner.setStatus(1);
            }
        }
    }

    class RestartCallback implements MaterialDialog.SingleButtonCallback {
        private final wVPNActivity owner = wVPNActivity.this;
        private final Context context;

        RestartCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
            owner.prefsEditor.putBoolean("newlyUpdated", true).commit();
            owner.restartApp(this.context);
        }
    }
}
