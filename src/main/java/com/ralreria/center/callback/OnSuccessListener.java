/*
 * Callback interface with one void, parameterless method for implementers to supply.
 */
package com.ralreria.center.callback;

public interface OnSuccessListener {
    void onSuccess();

}
