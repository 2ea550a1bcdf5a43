/*
 * View model base that only passes the Application to AndroidViewModel, so subclasses can reach
 * the application context.
 */
package com.gallator.workspace.views.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

public class BaseViewModel extends AndroidViewModel {

    public BaseViewModel(@NonNull Application application) { super(application); }

}
