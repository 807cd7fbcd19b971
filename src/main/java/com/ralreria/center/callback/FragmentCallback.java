/*
 * Callback contract that passes the selected BaseFragment to the listener through
 * onFragmentSelected.
 */
package com.ralreria.center.callback;

import com.ralreria.center.fragment.BaseFragment;

public interface FragmentCallback {
    void onFragmentSelected(BaseFragment fragment);
}
