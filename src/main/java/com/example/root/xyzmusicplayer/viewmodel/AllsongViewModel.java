/*
 * Empty ViewModel subclass that adds no state or behaviour to androidx ViewModel.
 */
package com.example.root.xyzmusicplayer.viewmodel;

import androidx.lifecycle.ViewModel;

public class AllsongViewModel extends ViewModel {
}
