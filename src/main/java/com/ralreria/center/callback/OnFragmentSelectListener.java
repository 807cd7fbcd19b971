/*
 * Callback interface whose single method passes one BaseFragment to the implementer.
 */
package com.ralreria.center.callback;

import com.ralreria.center.fragment.BaseFragment;

public interface OnFragmentSelectListener {

    void onFragmentSelected(BaseFragment f);
}
