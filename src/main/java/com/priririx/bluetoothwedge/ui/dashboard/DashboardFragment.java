/*
 * Builds a settings screen where the user picks a discovered Bluetooth device, a device type, an
 * optional character limit, a notification level and a duplicate-suppression time, then adds the
 * device to a list shown below. All state lives in a DashboardViewModel shared with the activity,
 * so the toolbar actions and widget listeners only read and write that model. onCreateView runs a
 * fixed sequence: it fetches the model, looks up the widgets, attaches their listeners, fills the
 * radio groups and spinners, restores saved preferences, and finally binds the device list and
 * observes additions. Each later step relies on fields set by an earlier one.
 */
package com.priririx.bluetoothwedge.ui.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.ListFragment;
import androidx.lifecycle.ViewModelProvider;

import com.priririx.bluetoothwedge.R;
import com.priririx.bluetoothwedge.enums.NotificationLevel;
import com.priririx.bluetoothwedge.models.BluetoothDeviceInfo;
import com.priririx.bluetoothwedge.models.BluetoothDeviceType;
import com.priririx.bluetoothwedge.utils.AppUtils;
import com.priririx.bluetoothwedge.utils.BluetoothDeviceTypeList;

import java.util.ArrayList;

public class DashboardFragment extends ListFragment {
    private static final String TAG = "DashboardFragment";

    public DashboardFragment() {}

    private String bluetoothDeviceName = "";

    /**
     * Tracks the device spinner's current choice and is empty when the placeholder at position 0
     * or nothing is selected.
     */
    private Spinner spinnerDevices;
    private ArrayAdapter<String> adapterDevices;
    private DashboardViewModel dashboardViewModel;
    private AppUtils appUtils;

    private BluetoothDeviceTypeList bluetoothDeviceTypeList;

    private EditText editMaxNrCharacters;
    private RadioGroup radioGroupDeviceTypes;
    private ArrayAdapter<String> adapterNotificationLevels;
    private RadioGroup radioGroupTimeBetweenDuplicates;
    private Spinner spinnerNotificationLevels;

    private View root;
    private ArrayAdapter<BluetoothDeviceInfo> adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Every view lookup in this class goes through root, so it must be inflated before the
        // setup calls below.
        root = inflater.inflate(R.layout.fragment_dashboard, container, false);
        Context context = inflater.getContext();

        this.setDashboardViewModel();
        this.setAppUtils();
        // Listeners are attached here, before the radio buttons are created, so that checking the
        // first device type and restoring the saved time both fire them.
        this.initViews();

        this.addRadioButtonsForTimeBetweenDuplicates(context);
        this.addRadioButtonsForDeviceTypes(context);

        this.setAdapterForDeviceSpinner();
        this.setAdapterForNotificationLevelSpinner();

        // Replaces the model's device list with the saved one; setDeviceInfoList reads that list
        // afterwards, so these two calls must keep this order.
        this.setDevices();
        // Needs adapterNotificationLevels from the previous step to find the saved level's
        // position.
        this.setNotificationLevel();
        this.setTimeBetweenDuplicates();

        this.setDeviceInfoList(context);

        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.toolbar_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add:
                this.addBluetoothDevice();
                // The list adapter wraps the model's own list, so this redraw picks up the new
                // entry. The observer in setDeviceInfoList also redraws when an entry is actually
                // added.
                adapter.notifyDataSetChanged();

                return true;
            case R.id.action_delete:
                // Clearing publishes null to the added-device LiveData, which the observer
                // ignores, so the redraw on the next line is what empties the list on screen.
                dashboardViewModel.clearBluetoothDeviceInfos();
                adapter.notifyDataSetChanged();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setDashboardViewModel() {
        // The model is scoped to the activity, not to this fragment, so its lists and selections
        // survive when this view is recreated.
        dashboardViewModel = new ViewModelProvider(requireActivity()).get(DashboardViewModel.class);
        bluetoothDeviceTypeList = dashboardViewModel.getBluetoothDeviceTypeList();
    }

    private void setAppUtils() {
        Context context = getActivity().getApplicationContext();
        appUtils = new AppUtils(context);
    }

    private void initViews() {
        radioGroupTimeBetweenDuplicates = root.findViewById(R.id.radio_group_time_between_duplicates);
        setRadioGroupTimeBetweenDuplicatesListener();

        editMaxNrCharacters = root.findViewById(R.id.edit_max_nr_characters);

        radioGroupDeviceTypes = root.findViewById(R.id.radio_group_device_types);
        setRadioGroupDeviceTypesListener();

        spinnerDevices = root.findViewById(R.id.spinner_devices);
        spinnerNotificationLevels = root.findViewById(R.id.spinner_notification_levels);
    }

    private void setRadioGroupTimeBetweenDuplicatesListener() {
        radioGroupTimeBetweenDuplicates.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                RadioButton radioButton = root.findViewById(checkedId);
                String buttonText = radioButton.getText().toString();

                // Each button's text is its value in milliseconds, for example "1500" becomes
                // 1500. Text that does not parse falls back to the default time.
                dashboardViewModel.setTimeBetweenDuplicates(
                        AppUtils.tryParseInt(buttonText, AppUtils.DEFAULT_TIME_BETWEEN_DUPLICATES));
            }
        });
    }

    private void addRadioButtonsForTimeBetweenDuplicates(Context context) {
        ArrayList<Integer> radioButtonTimes = new ArrayList<>();
        radioButtonTimes.add(500);
        radioButtonTimes.add(1000);
        radioButtonTimes.add(1500);
        radioButtonTimes.add(2000);

        for (Integer time: radioButtonTimes) {
            RadioButton radioButton = new RadioButton(context);
            // The button id is the time value itself, which lets setTimeBetweenDuplicates select a
            // button by passing the saved time straight to check().
            radioButton.setId(time);
            radioButton.setText(time.toString());

            radioGroupTimeBetweenDuplicates.addView(radioButton);
        }
    }

    private void setRadioGroupDeviceTypesListener() {
        radioGroupDeviceTypes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                RadioButton radioButton = root.findViewById(checkedId);
                String buttonText = radioButton.getText().toString();

                BluetoothDeviceType bluetoothDeviceType = bluetoothDeviceTypeList.getBluetoothDeviceTypeByName(buttonText);
                int maxNrOfCharacters = bluetoothDeviceType.getMaxNrOfCharacters();

                // A type with a positive limit, for example 20, shows "20" and lets the user edit
                // it. A limit of 0 or less blanks and disables the field, so getMaxNrOfCharacters
                // later parses "" and returns 0.
                if (maxNrOfCharacters > 0) {
                    editMaxNrCharacters.setText(String.valueOf(maxNrOfCharacters));
                    editMaxNrCharacters.setEnabled(true);
                } else {
                    editMaxNrCharacters.setText("");
                    editMaxNrCharacters.setEnabled(false);
                }
            }
        });
    }

    private void addRadioButtonsForDeviceTypes(Context context) {
        ArrayList<String> deviceTypeNames = bluetoothDeviceTypeList.getBluetoothDeviceTypeNames();

        for (String deviceTypeName: deviceTypeNames) {
            RadioButton radioButton = new RadioButton(context);
            radioButton.setText(deviceTypeName);

            radioGroupDeviceTypes.addView(radioButton);
        }

        // Checking the first type fires the listener attached in initViews, so the character-limit
        // field starts out matching that type. This assumes the type list is not empty.
        RadioButton defaultRadioButton = (RadioButton) radioGroupDeviceTypes.getChildAt(0);

        defaultRadioButton.setChecked(true);
    }

    private void setAdapterForDeviceSpinner() {
        Context context = getActivity().getBaseContext();
        // ArrayAdapter uses the given list object directly, so refills of DeviceNames through the
        // model's setDeviceNames appear here once the adapter is notified.
        adapterDevices = new ArrayAdapter<>(
                context, R.layout.spinner_item, dashboardViewModel.DeviceNames);

        spinnerDevices.setAdapter(adapterDevices);
        spinnerDevices.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Position 0 holds the placeholder text, which the model always puts first, so it
                // maps to an empty name and no device is added.
                bluetoothDeviceName = pos > 0 ?
                        (String) parent.getItemAtPosition(pos) : "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                bluetoothDeviceName = "";
            }
        });
    }

    private void setAdapterForNotificationLevelSpinner() {
        Context context = getActivity().getBaseContext();
        adapterNotificationLevels = new ArrayAdapter<>(
                context, R.layout.spinner_item, dashboardViewModel.NotificationLevelNames);

        spinnerNotificationLevels.setAdapter(adapterNotificationLevels);
        spinnerNotificationLevels.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String notificationLevelName = (String) parent.getItemAtPosition(pos);
                // Each selection, including the one made by setNotificationLevel during setup, is
                // pushed to the model.
                dashboardViewModel.setSelectedNotificationLevel(notificationLevelName);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    private void setDevices() {
        dashboardViewModel.BluetoothDeviceInfoList = appUtils.getSavedPreferenceBTDevices();
    }

    private void setNotificationLevel() {
        // The default applies only when no level has been saved yet.
        String defaultLevel = NotificationLevel.CONNECTION_STATUS.name();
        String levelName = appUtils.getSavedPreferenceString(
                AppUtils.KEY_NOTIFICATION_LEVEL, defaultLevel);

        dashboardViewModel.setSelectedNotificationLevel(levelName);
        // getPosition returns -1 when the saved name is not among the spinner's entries.
        int selection = adapterNotificationLevels.getPosition(levelName);
        spinnerNotificationLevels.setSelection(selection);
    }

    private void setTimeBetweenDuplicates() {
        Integer time = appUtils.getSavedPreferenceInt(
                AppUtils.KEY_TIME_BETWEEN_DUPLICATES, AppUtils.DEFAULT_TIME_BETWEEN_DUPLICATES);

        dashboardViewModel.setTimeBetweenDuplicates(time);
        // Works because the button ids equal the times in milliseconds. Checking a button also
        // fires the listener, which stores the same value in the model again.
        radioGroupTimeBetweenDuplicates.check(time);
    }

    private void setDeviceInfoList(Context context) {
        final ArrayList<BluetoothDeviceInfo> items = dashboardViewModel.BluetoothDeviceInfoList.getDeviceInfos();
        // The layout resource is 0 because getView is overridden and inflates device_list_item
        // itself.
        adapter = new ArrayAdapter<BluetoothDeviceInfo>(context, 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Get the data item for this position
                BluetoothDeviceInfo bluetoothDeviceInfo = items.get(position);
                // Check if an existing view is being reused, otherwise inflate the view
                if (convertView == null) {
                    // Older row views are reused when Android passes them back, and a row is
                    // inflated only the first time.
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.device_list_item, parent, false);
                }
                // Lookup view for data population
                TextView tvDeviceType = convertView.findViewById(R.id.device_type);
                TextView tvDeviceInfo = convertView.findViewById(R.id.device_info);
                // Populate the data into the template view using the data object
                tvDeviceType.setText(bluetoothDeviceInfo.getBluetoothDeviceType());
                tvDeviceInfo.setText(bluetoothDeviceInfo.getDeviceInfoForList());
                // Return the completed view to render on screen

                return convertView;
            }
        };
        setListAdapter(adapter);

        // Tied to the view's lifecycle, so the observer is removed when this view is destroyed and
        // a recreated view registers a fresh one. A null value means nothing was added and is
        // skipped.
        dashboardViewModel.getAddedBluetoothDeviceInfo().observe(
                getViewLifecycleOwner(), bluetoothDeviceInfo -> {
                    if (bluetoothDeviceInfo != null) {
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private void addBluetoothDevice() {
        BluetoothDeviceType bluetoothDeviceType = getBluetoothDeviceType();
        int maxNrOfCharacters = getMaxNrOfCharacters();

        // An empty name means the placeholder or nothing is selected, and then no device is
        // added.
        if (!bluetoothDeviceName.equals("")) {
            dashboardViewModel.addBluetoothDeviceInfo(
                    bluetoothDeviceName, maxNrOfCharacters, bluetoothDeviceType.getName());
        }
    }

    private int getMaxNrOfCharacters() {
        int maxNrOfCharacters;
        try {
            // An empty or non-numeric field, such as the disabled blank field, gives 0.
            maxNrOfCharacters = Integer.parseInt(editMaxNrCharacters.getText().toString());
        } catch (NumberFormatException e) {
            maxNrOfCharacters = 0;
        }

        return maxNrOfCharacters;
    }

    private BluetoothDeviceType getBluetoothDeviceType() {
        int radioButtonId = radioGroupDeviceTypes.getCheckedRadioButtonId();
        // The generated device-type buttons have no ids set here, so this lookup uses whatever ids
        // the RadioGroup gave them. It assumes one button is checked, which onCreateView ensures
        // by checking the first one.
        RadioButton selectedDeviceType = root.findViewById(radioButtonId);
        String selectedDeviceTypeText = selectedDeviceType.getText().toString();

        return bluetoothDeviceTypeList.getBluetoothDeviceTypeByName(selectedDeviceTypeText);
    }
}
