/*
 * Empty type that bounds the view-model parameter of the base screens.
 */
package com.zaltabex.libbasecoreui.viewmodel;

public class BaseViewModel2 {
}
