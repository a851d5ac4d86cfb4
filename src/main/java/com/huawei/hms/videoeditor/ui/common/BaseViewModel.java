package com.huawei.hms.videoeditor.ui.common;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

/**
 * The kit's view models; each hands the application context to the kit.
 */
public class BaseViewModel extends AndroidViewModel {
    public BaseViewModel(@NonNull Application application) {
        super(application);
        AppContextHolder.getInstance().setContext(application);
    }
}
