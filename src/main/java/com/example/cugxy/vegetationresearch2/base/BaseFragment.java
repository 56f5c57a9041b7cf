package com.example.cugxy.vegetationresearch2.base;

import android.app.Fragment;

/**
 * Base of the app's fragments, which the activities handle through getFragmentManager().
 */
public class BaseFragment extends Fragment {
}
