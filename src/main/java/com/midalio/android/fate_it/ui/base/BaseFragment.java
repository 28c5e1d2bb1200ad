/*
 * Subclass of the support-library Fragment that adds no fields or methods; LazyLoadFragment
 * extends it.
 */
package com.midalio.android.fate_it.ui.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
