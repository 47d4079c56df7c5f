/*
 * Holds the notification list that a list screen displays, plus a LiveData that emits each newly
 * added item. addNotification appends to the list before emitting, so observers already see the
 * new item in the list; clearNotifications empties the list without emitting, so its caller
 * refreshes its own view.
 */
package com.priririx.bluetoothwedge.ui.notifications;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.priririx.bluetoothwedge.models.NotificationInfo;

import java.util.ArrayList;

public class NotificationsViewModel extends ViewModel {

    public ArrayList<NotificationInfo> NotificationItems = new ArrayList<>(); // notificaties
    // wanneer is er een notificatie toegevoegd?
    private MutableLiveData<NotificationInfo> addedNotification = new MutableLiveData<>();

    // voeg een notificatie toe
    public void addNotification(String notificationText) {
        NotificationInfo notificationInfo = new NotificationInfo(notificationText);
        NotificationItems.add(notificationInfo);
        // LiveData.setValue must run on the main thread, so addNotification has to be called from
        // there.
        addedNotification.setValue(notificationInfo);
    }

    public LiveData<NotificationInfo> getAddedNotification() {
        return addedNotification;
    }

    // verwijder de notificaties
    public void clearNotifications () {
        NotificationItems.clear();
    }

}
