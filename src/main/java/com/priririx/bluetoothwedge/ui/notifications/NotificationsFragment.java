package com.priririx.bluetoothwedge.ui.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.ListFragment;
import androidx.lifecycle.ViewModelProvider;

import com.priririx.bluetoothwedge.R;
import com.priririx.bluetoothwedge.models.NotificationInfo;

import java.util.ArrayList;

// notificaties scherm
public class NotificationsFragment extends ListFragment {

    private  final static String TAG = NotificationsFragment.class.getSimpleName(); // bestandsnaam voor logs
    private NotificationsViewModel notificationsViewModel; // bevat de variabelen
    private ArrayAdapter<NotificationInfo> adapter; // bevat de notificaties

    /**
     * The view model is scoped to the activity, so the notification list outlives this fragment's
     * view and is shared with anything using the same activity.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // maak notificatie viewmodel
        notificationsViewModel =
                new ViewModelProvider(requireActivity()).get(NotificationsViewModel.class);

        // laat fragment_notifications.xml zien op het scherm
        View root = inflater.inflate(R.layout.fragment_notifications, container, false);

        // geef notificaties array aan adapter
        ArrayList<NotificationInfo> items = notificationsViewModel.NotificationItems;
        // The adapter wraps the view model's own list, not a copy, so changes to NotificationItems
        // show after notifyDataSetChanged. Resource id 0 is never used because getView inflates
        // its own layout.
        adapter = new ArrayAdapter<NotificationInfo>(inflater.getContext(), 0, items) {

            // bouw de notificaties op
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                NotificationInfo item = items.get(position);

                // Check if an existing row view is being reused, otherwise inflate the view.
                if (convertView == null) {
                    // A row is inflated only when there is no recycled view to reuse.
                    convertView = getActivity().getLayoutInflater()
                            .inflate(R.layout.notification_list_item, parent, false);
                }

                // koppel widgets
                TextView time = convertView.findViewById(R.id.notification_time);
                TextView text = convertView.findViewById(R.id.notification_text);

                // plaats de waarden
                time.setText(item.notificationTime);
                text.setText(item.notificationText);

                return convertView;
            }

        };

        // plaats de adapter in het scherm
        setListAdapter(adapter);

        // luisteraar voor als er een notificatie is toegevoegd
        notificationsViewModel.getAddedNotification().observe(getViewLifecycleOwner(), item -> {
            // LiveData redelivers the last item when the view is recreated, and a refresh then
            // does no harm. Null values are skipped.
            if (item != null)
                adapter.notifyDataSetChanged();
        });

        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the toolbar menu callbacks below are not called for this fragment.
        setHasOptionsMenu(true);
    }

    // toon toolbar van dit fragment
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.toolbar_menu, menu);
    }

    // toon/verberg toolbar onderdelen
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The shared toolbar menu has an add action that this screen hides. findItem returns null
        // if the menu has no such item.
        MenuItem menuItem = menu.findItem(R.id.action_add);
        if (menuItem != null)
            menuItem.setVisible(false);
    }

    // toolbar actie gekozen
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // wat hebben we gekozen?
        switch (item.getItemId()) {

            // verwijder alle notificaties
            case R.id.action_delete:
                notificationsViewModel.clearNotifications();
                // clearNotifications sends no LiveData event, so the list has to be refreshed
                // here.
                adapter.notifyDataSetChanged();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
