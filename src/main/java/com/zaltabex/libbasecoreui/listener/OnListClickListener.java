/*
 * Reports a tap on a list row with its position and its item.
 */
package com.zaltabex.libbasecoreui.listener;

public interface OnListClickListener<T> {
    void itemClick(int position, T item);
}
