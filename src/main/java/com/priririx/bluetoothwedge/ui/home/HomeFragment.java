package com.priririx.bluetoothwedge.ui.home;

import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.priririx.bluetoothwedge.databinding.FragmentHomeBinding;
import com.priririx.bluetoothwedge.models.DeviceInfo;

// Home scherm
public class HomeFragment extends Fragment {

    private FragmentHomeBinding binding; // bevat de layout
    private HomeViewModel viewModel; // bevat de variabelen

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // maak de layout binding
        binding = FragmentHomeBinding.inflate(inflater);

        // The view model must be set first, because the two steps after it read from it.
        setViewModel(); // koppel viewModel
        setAppVersion(); // zet applicatie versie
        setDeviceInfoCurrent(); // zet device informatie van huidige device

        return binding.getRoot();
    }

    // koppel het viewmodel
    private void setViewModel() {
        // getActivity() is non-null here because onCreateView only runs while the fragment is
        // attached to an activity.
        Application application = getActivity().getApplication();
        // Scoped to this fragment. The factory is needed because HomeViewModel takes the
        // Application in its constructor.
        viewModel =
                new ViewModelProvider(this, ViewModelProvider
                        .AndroidViewModelFactory.getInstance(application)).
                        get(HomeViewModel.class);
    }

    // laat applicatie versie zien
    private void setAppVersion() {
        binding.txtVersion.setText(viewModel.getAppVersion());
    }

    // laat device informatie van huidige device zien
    private void setDeviceInfoCurrent() {
        DeviceInfo deviceInfo = viewModel.getDeviceInfo();
        binding.txtDeviceInfoManufacturer.setText(deviceInfo.manufacturer);
        binding.txtDeviceInfoModel.setText(deviceInfo.model);
        binding.txtDeviceInfoAndroidVersion.setText(deviceInfo.androidVersion);
        binding.txtDeviceInfoApiLevel.setText(deviceInfo.apiLevel);
    }

}
