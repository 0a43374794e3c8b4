package com.quavafen.event;

/**
 * A dialog of the home changed. It is the home's pop-up window event under the name the dialogs
 * use, so the home hears of a closed red packet dialog (type 3, state 1).
 */
public class DialogEvent extends PopWindowEvent {
}
