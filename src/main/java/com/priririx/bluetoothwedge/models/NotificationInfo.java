package com.priririx.bluetoothwedge.models;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// een notificatie met het tijdstip waarop hij is gemaakt
public class NotificationInfo {
    public String notificationTime; // tijd van de dag, HH:mm:ss
    public String notificationText; // tekst van de notificatie

    public NotificationInfo(String notificationText) {
        this.notificationTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
        this.notificationText = notificationText;
    }
}
