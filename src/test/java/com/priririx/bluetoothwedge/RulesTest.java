package com.priririx.bluetoothwedge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;

import com.priririx.bluetoothwedge.enums.PEAppScannerType;
import com.priririx.bluetoothwedge.models.BluetoothDeviceInfo;
import com.priririx.bluetoothwedge.models.ReadDataByDevice;
import com.priririx.bluetoothwedge.ui.dashboard.DashboardViewModel;
import com.priririx.bluetoothwedge.utils.AppUtils;
import com.priririx.bluetoothwedge.utils.BluetoothDeviceInfoList;
import com.priririx.bluetoothwedge.utils.BluetoothDeviceTypeList;
import com.priririx.bluetoothwedge.utils.TextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void savedDeviceIsReadBackAndAMalformedOneKeepsDefaults() {
        BluetoothDevice nameless = AppDriver.device(null, "00:11:22:33:44:55");
        BluetoothDeviceInfo saved = new BluetoothDeviceInfo(new BluetoothDeviceInfo(3, 24, "UHF", nameless).toString());

        assertEquals(3, saved.getDeviceNr());
        assertEquals("00:11:22:33:44:55", saved.getDeviceName());
        assertEquals("00:11:22:33:44:55", saved.getMacAddress());
        assertEquals(24, saved.getMaxNrOfCharacters());
        assertEquals("UHF", saved.getBluetoothDeviceType());

        BluetoothDeviceInfo malformed = new BluetoothDeviceInfo("1|Reader|00:11:22:33:44:55");
        assertEquals(0, malformed.getDeviceNr());
        assertNull(malformed.getMacAddress());
    }

    @Test
    public void savedDevicesLoadUntilTheFirstGap() {
        AppUtils appUtils = new AppUtils(RuntimeEnvironment.getApplication());
        AppDriver.preferences().edit()
                .putString("KEY_BT_DEVICE1", "1|A|00:00:00:00:00:01|15|LF")
                .putString("KEY_BT_DEVICE2", "2|B|00:00:00:00:00:02|24|UHF")
                .putString("KEY_BT_DEVICE4", "4|D|00:00:00:00:00:04|0|SCALE")
                .commit();

        BluetoothDeviceInfoList devices = appUtils.getSavedPreferenceBTDevices();

        assertEquals(2, devices.getDeviceInfos().size());
        assertEquals("B", devices.getBluetoothDeviceInfo("00:00:00:00:00:02").getDeviceName());
        assertNull(devices.getBluetoothDeviceInfo(4));
    }

    @Test
    public void nextDeviceNumberFollowsTheHighestNotTheCount() {
        DashboardViewModel viewModel = new DashboardViewModel();
        viewModel.BluetoothDeviceInfoList.addBluetoothDeviceInfo("3|C|00:00:00:00:00:03|15|LF");
        viewModel.BluetoothDeviceInfoList.addBluetoothDeviceInfo("1|A|00:00:00:00:00:01|15|LF");
        viewModel.BluetoothDevices.add(AppDriver.device("Reader", "00:11:22:33:44:55"));

        viewModel.addBluetoothDeviceInfo("Reader", 15, "LF");

        assertEquals(4, viewModel.getAddedBluetoothDeviceInfo().getValue().getDeviceNr());
    }

    @Test
    public void completedReadDataNeedsANewlineOrTwoHashes() {
        assertEquals("", TextUtil.getCompletedReadData("98200012"));
        assertEquals("982000123456789", TextUtil.getCompletedReadData("\r\n982000123456789\r\n"));
        assertEquals("982000123456789", TextUtil.getCompletedReadData("982000123456789\n"));

        assertEquals("", TextUtil.getCompletedReadData("#12.50"));
        assertEquals("12.50", TextUtil.getCompletedReadData("0#\u000212.50\r#1"));
        assertEquals("12.50", TextUtil.getCompletedReadData("#12.50#"));
        assertEquals("", TextUtil.getCompletedReadData("##"));
    }

    @Test
    public void strippingKeepsTheLastCharactersOrTheFirstNumber() {
        assertEquals("123456789012345", TextUtil.getReadDataStripped("E28011606000123456789012345", 15));
        assertEquals("12345", TextUtil.getReadDataStripped("12345", 15));

        assertEquals("12.50", TextUtil.getReadDataStripped("ST,GS,  12.50kg 13", 0));
        assertEquals(".5", TextUtil.getReadDataStripped("W .5", 0));
        assertEquals("kg", TextUtil.getReadDataStripped("kg", 0));
    }

    @Test
    public void readDataJoinsChunksAndDropsStalePartialData() throws InterruptedException {
        ReadDataByDevice readData = new ReadDataByDevice(1);

        readData.addReadData("98200".getBytes(), 1000, 1000);
        readData.addReadData("0123\r\n".getBytes(), 1000, 1000);
        assertEquals("982000123\r\n", readData.getReadData());

        readData.clearReadData();
        readData.addReadData("98".getBytes(), 20, 1000);
        Thread.sleep(50);
        readData.addReadData("123\r\n".getBytes(), 20, 1000);
        assertEquals("123\r\n", readData.getReadData());
    }

    @Test
    public void duplicatesAreDroppedOnlyWithinTheirTime() throws InterruptedException {
        ReadDataByDevice readData = new ReadDataByDevice(1);

        assertFalse(readData.checkDuplicateRead("982000123456789"));
        readData.addReadData(new byte[0], 100, 300);
        assertTrue(readData.checkDuplicateRead("982000123456789"));
        assertFalse(readData.checkDuplicateRead("982000123456780"));

        Thread.sleep(400);
        readData.addReadData(new byte[0], 100, 300);
        assertFalse(readData.checkDuplicateRead("982000123456780"));
    }

    @Test
    public void deviceTypesAreFoundByScannerTypeAndName() {
        BluetoothDeviceTypeList types = new BluetoothDeviceTypeList();

        assertEquals(List.of("LF", "UHF"), types.getBluetoothDeviceTypesByScannerType(PEAppScannerType.BT_SCANNER));
        assertEquals(List.of("SCALE"), types.getBluetoothDeviceTypesByScannerType(PEAppScannerType.BT_SCALE));
        assertEquals(24, types.getBluetoothDeviceTypeByName("uhf").getMaxNrOfCharacters());
        assertNull(types.getBluetoothDeviceTypeByName("HF"));
    }
}
